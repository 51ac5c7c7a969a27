/*
 * Serves two page bridge calls that need the signed-in user: getAuthcode returns an auth code from
 * RestApi and getUserId returns a SHA-256 hex digest of the user id. With nobody logged in, each
 * handler starts the login activity and registers a one-shot local receiver for the login
 * broadcast, answering the page only when that broadcast arrives; both share previousReceiver, so
 * at most one wait is pending. Auth code fetches run as dm tasks and reply from done or fail.
 * Cookie helpers for the WebView store sit alongside.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.RestApi;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.ui.ActivityRouter;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;

import java.util.concurrent.Callable;

import okio.ByteString;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class User extends H5SimplePlugin {
    public static final String TAG = "UserH5Plugin";
    public static final String USER_ID = "getUserId";
    public static final String GetAuthcode = "getAuthcode";
    /**
     * Gates the cookie helpers' logging; as a constant true it lets them always log.
     */
    public static final Boolean DEBUG = true;

    /**
     * Runs getUserCodeRel and the resource update as deferred tasks whose results come back
     * through done, fail or then callbacks.
     */
    protected DeferredManager dm = MyDeferredManager.getInstance(1);

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(GetAuthcode);
        filter.addAction(USER_ID);
    }

    /**
     * Receiver currently waiting for the login broadcast, shared by both handlers; it clears this
     * field itself once it fires.
     */
    private BroadcastReceiver previousReceiver;
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        boolean isHandle = false;
        Log.d(TAG, "handleEvent");
        // Actions other than the two added in onPrepare fall through and return false, leaving the
        // event unhandled here.
        switch (event.getAction()) {
            case GetAuthcode:
                isHandle = getUserInfoHandleEvent(event, context);
                break;
            case USER_ID:
                isHandle = getUserIdHandleEvent(event, context);
                break;
        }
        return isHandle;
    }

    private boolean getUserIdHandleEvent(final H5Event h5Event, final H5BridgeContext context){
        final RestApi restApi = API.getRestApi();
        if (!restApi.isLogin()) {
            ActivityRouter.startLogin(h5Event.getActivity());
            // No reply is sent now; the receiver below sends it once the login broadcast arrives.
            final LocalBroadcastManager manager = LocalBroadcastManager
                    .getInstance(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
            // Unregistering an earlier wait from either handler leaves only this call's receiver
            // to answer the next broadcast, so a page that asked earlier and is still waiting gets
            // no reply.
            if (previousReceiver != null) {
                manager.unregisterReceiver(previousReceiver);
                previousReceiver = null;
            }
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.syrifen.LOGIN");
            previousReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context1, Intent intent) {
                    if (null == intent || intent.getAction() == null || manager == null) {
                        return;
                    }
                    // Unregistering on the first broadcast makes the receiver one-shot, so a later
                    // login broadcast cannot answer the same page twice.
                    manager.unregisterReceiver(this);
                    previousReceiver = null;
                    String action = intent.getAction();
                    H5Log.d(TAG, "onReceive action " + action);
                    if ("com.syrifen.LOGIN".equals(action)) {
                        try {
                            // This path ignores the broadcast's "result" extra and reads the user
                            // id directly, so a null id after a failed login becomes success
                            // false.
                            String userId = API.getRestApi().getUserId();
                            JSONObject param = new JSONObject();
                            if (userId != null) {
                                // 只把用户ID的SHA-256摘要交给页面
                                userId = ByteString.encodeUtf8(userId)
                                        .sha256().hex();
                                param.put("userId", userId);
                                param.put("success", true);
                                context.sendBridgeResult(param);//给js的结果
                            } else {
                                param.put("success", false);
                                context.sendBridgeResult(param);//给js的结果
                            }
                            H5Log.d(TAG, "onReceive result " + userId);
                        } catch (Throwable t) {
                            // Exceptions are only logged, so if anything in the block throws
                            // before a reply is sent, the page gets no reply.
                            H5Log.e(TAG, "exception detail", t);
                        }
                    }
                }
            };
            manager.registerReceiver(previousReceiver, localIntentFilter);
        }else {
            // The logged-in path answers right away; SHA-256 gives 32 bytes, so the digest is 64
            // hex characters, the same as on the login path.
            final String userId = API.getRestApi().getUserId();
            JSONObject param = new JSONObject();
            if (userId != null) {
                String sha256Id = ByteString.encodeUtf8(userId)
                        .sha256().hex();
                param.put("userId", sha256Id);
                param.put("success", true);
                context.sendBridgeResult(param);//给js的结果
            } else {
                param.put("success", false);
                context.sendBridgeResult(param);//给js的结果
            }
            // Tracking fires only in this branch; the login-wait branch records no event.
            TrackApi.notifyJsApiEvent(h5Event.getAction(),"Success");
        }
        // True in both branches, so the call counts as handled even while the reply is still
        // pending.
        return true;
    }
    private boolean alipayLoginHandleEvent(H5Event h5Event, H5BridgeContext context) {
        String strAuthBizData = H5Utils.getString(h5Event.getParam(), "authBizData");
        Log.d(TAG, "authBizData=" + strAuthBizData);
        JSONObject param = new JSONObject();
        String result="";

        if (!TextUtils.isEmpty(result)) {
            param.put("authCode", result);
            param.put("success", true);
        } else {
            param.put("success", false);
        }
        context.sendBridgeResult(param);//给js的结果
        return true;
    }
    /**
     * Calls logout on RestApi and replies "success" once that call returns.
     */
    private boolean LogoutInfoHandleEvent(H5Event h5Event, H5BridgeContext context){
        Log.d(TAG, "LogoutInfoHandleEvent");
        final RestApi restApi = API.getRestApi();
        restApi.logout();

        context.sendBridgeResult("success",true);//给js的结果
        return true;
    }
    //同步cookie到webview
    public boolean syncCookie(Context ctx, String url, String cookieStr) {
        boolean ret = false;
        if (android.os.Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(ctx); // 初始化CookieSyncManager
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();// 获取默认CookieManager
        // Only the url is logged, never the cookie text.
        if (DEBUG)
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "setCookie " + url);
        cookieManager.setCookie(url, cookieStr);
        String setCookie = cookieManager.getCookie(url);
        if (DEBUG)
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "getCookie " + url);
        if (!TextUtils.isEmpty(setCookie))
            ret = true;

        return ret;
    }
    /**
     * Returns the cookie string the WebView store holds for url, or null when none is stored; the
     * API 21 rule from syncCookie applies here too.
     */
    public String getCookie(Context ctx, String url) {
        CookieManager cookieManager = null;
        String ret = null;
        if (android.os.Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(ctx); // 初始化CookieSyncManager
        cookieManager = CookieManager.getInstance();
        ret = cookieManager.getCookie(url);
        if (DEBUG)
            Log.v(TAG, "getCookie " + url);

        return ret;
    }
    /**
     * Replies to the page first, then queues a resource update with the array {1, 8}, opens the
     * main home screen and finishes the hosting activity.
     */
    private boolean LoginHandleEvent(final H5Event h5Event, H5BridgeContext context){
        Log.w(TAG, "LoginHandleEvent");
        context.sendBridgeResult("success",true);//给js的结果
        getCookie(h5Event.getActivity(), API.getRestApi().getBaseUrl());

        dm.when(new Callable<Void>() {
            @Override
            public Void call() throws Exception {//线程池内子线程
                API.getResourceApi().update(new int[]{1, 8});
                return null;
            }
        }).then (new DoneCallback<Void>() {
        @Override
        public void onDone(Void result) {
        }
        });
        ActivityRouter.startMainHome(h5Event.getActivity());
        h5Event.getActivity().finish();
        return true;
    }
    private boolean getUserInfoHandleEvent(final H5Event h5Event, final H5BridgeContext context) {
        final RestApi restApi = API.getRestApi();
        if (!restApi.isLogin()) {
            ActivityRouter.startLogin(h5Event.getActivity());
            final LocalBroadcastManager manager = LocalBroadcastManager
                    .getInstance(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
            if (previousReceiver != null) {
                manager.unregisterReceiver(previousReceiver);
                previousReceiver = null;
            }
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.syrifen.LOGIN");
            previousReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context1, Intent intent) {
                    if (null == intent || intent.getAction() == null || manager == null) {
                        return;
                    }
                    manager.unregisterReceiver(this);
                    previousReceiver = null;
                    String action = intent.getAction();
                    H5Log.d(TAG, "onReceive action " + action);
                    if ("com.syrifen.LOGIN".equals(action)) {
                        try {
                            // Unlike the getUserId wait, this one checks the broadcast's "result"
                            // extra and answers success false without fetching a code when it is
                            // false or missing.
                            boolean isLogin = intent.getBooleanExtra("result", false);
                            if (isLogin) {
                                // The code fetch is handed to dm from inside onReceive, so the
                                // reply is sent later from done or fail.
                                dm.when(new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {//线程池内子线程
                                        String code = API.getRestApi().getUserCodeRel(null);
                                        return code;
                                    }
                                }).done(new DoneCallback<String>() {
                                    @Override
                                    public void onDone(String result) {
                                        // Only whether a code came back is logged, never the code
                                        // itself.
                                        H5Log.d(TAG, "onReceive result " + (result != null));
                                        JSONObject param = new JSONObject();
                                        if (result != null) {
                                            param.put("authCode", result);
                                            param.put("success", true);
                                            context.sendBridgeResult(param);//给js的结果
                                        } else {
                                            param.put("success", false);
                                            context.sendBridgeResult(param);//给js的结果
                                        }
                                    }
                                }).fail(new FailCallback<Throwable>() {
                                    @Override
                                    public void onFail(Throwable e1) {
                                        // A failed fetch is reported as plain success false, with
                                        // no error message, the same as a null code.
                                        JSONObject param = new JSONObject();
                                        param.put("success", false);
                                        context.sendBridgeResult(param);//给js的结果

                                    }
                                });
                            } else {
                                JSONObject param = new JSONObject();
                                param.put("success", false);
                                context.sendBridgeResult(param);//给js的结果
                            }
                        } catch (Throwable t) {
                            H5Log.e(TAG, "exception detail", t);
                        }
                    }
                }
            };
            manager.registerReceiver(previousReceiver, localIntentFilter);
            // Tracked as Success when the wait is registered, before the user has logged in.
            TrackApi.notifyJsApiEvent(h5Event.getAction(),"Success");
        } else {
            // The logged-in path runs the same fetch and reply as a successful login broadcast.
            dm.when(new Callable<String>() {
                @Override
                public String call() throws Exception {//线程池内子线程
                    String code = API.getRestApi().getUserCodeRel(null);
                    return code;
                }
            }).done(new DoneCallback<String>() {
                @Override
                public void onDone(String result) {
                    JSONObject param = new JSONObject();
                    if (result != null) {
                        param.put("authCode", result);
                        param.put("success", true);
                        context.sendBridgeResult(param);//给js的结果
                    } else {
                        param.put("success", false);
                        context.sendBridgeResult(param);//给js的结果
                    }
                }
            }).fail(new FailCallback<Throwable>() {
                @Override
                public void onFail(Throwable e1) {
                    JSONObject param = new JSONObject();
                    param.put("success", false);
                    context.sendBridgeResult(param);//给js的结果

                }
            });
            // Recorded when the fetch is queued, before the code arrives.
            TrackApi.notifyJsApiEvent(h5Event.getAction(),"Success");
        }

        return true;
    }

}
