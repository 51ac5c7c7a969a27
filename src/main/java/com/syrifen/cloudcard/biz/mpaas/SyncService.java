/*
 * Sends calls for a SYNCServiceApi client to a small background pool and handles pushes for the
 * H5APP_TEST1 business. Every public method except isConnected submits a task to
 * LazyLoader.EXECUTOR that calls the matching API method, and isConnected calls the API on the
 * caller's thread. The API and the pool are both created the first time LazyLoader is touched. The
 * shared callback decodes each pushed entry and logs them. For H5APP_TEST1 messages it also starts
 * an H5 app refresh, then reports the message as received. The pool discards tasks when all its
 * threads are busy, so a submitted call may never run.
 */
package com.syrifen.cloudcard.biz.mpaas;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.api.mpaas.SYNCServiceApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService {

    /**
     * Logs from this class carry LoginLogoutPush's simple name as their tag, not SyncService.
     */
    public static final String TAG = LoginLogoutPush.class.getSimpleName();

    public static final String H5APP_TEST1 = "H5APP_TEST1";

    /**
     * This one instance serves every registerBiz call; messages with empty or null msgData are
     * ignored entirely.
     */
    private static ISyncCallback syncCallback = new ISyncCallback() {
        {
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }

        @Override
        public void onReceiveMessage(SyncMessage syncMessage) {

            com.syrifen.cloudcard.api.mpaas.Log.d("sync_Activity", "onReceiveMessage1:" + syncMessage.msgData + "/" + syncMessage.userId + "/" + syncMessage.biz);
            if (!TextUtils.isEmpty(syncMessage.msgData)) {
                try {
                    // msgData must be a JSON array of objects. A non-object element throws
                    // ClassCastException, which the generic catch logs, and the report step is
                    // then skipped.
                    JSONArray jsonArray = new JSONArray(syncMessage.msgData);
                    int size = jsonArray.length();
                    StringBuffer sb = new StringBuffer();

                    for (int i = 0; i < size; i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String pl = obj.optString("pl");
                        String isB = obj.optString("isB");
                        // When isB is "1" the payload is Base64-decoded as UTF-8, otherwise it is
                        // used as is. Two entries log as "0 : first|1 : second|".
                        if ("1".equals(isB)) {
                            byte[] b = Base64.decode(pl, Base64.DEFAULT);
                            pl = new String(b, "UTF-8");
                        }
                        sb.append(i + " : " + pl + "|");
                    }

                    com.syrifen.cloudcard.api.mpaas.Log.d(TAG, sb.toString());

                    //收到 H5APP_TEST1 推送时刷新 H5 应用
                    if (H5APP_TEST1.equals(syncMessage.biz)) {
                        H5Service.request5App();
                    }

                    // The message is reported as received only after every entry parsed; any parse
                    // failure skips the report.
                    LazyLoader.API.reportMsgReceived(syncMessage);
                } catch (JSONException e) {
                    // On malformed JSON the raw msgData is logged with the user and biz so the
                    // payload can be inspected.
                    com.syrifen.cloudcard.api.mpaas.Log.d("sync_Activity", "onReceiveMessage JSONException" + syncMessage.msgData + "/" + syncMessage.userId + "/" + syncMessage.biz);
                } catch (Exception e) {
                    com.syrifen.cloudcard.api.mpaas.Log.d("sync_Activity", "onReceiveMessage : " + e);
                }
            }
        }
    };

    public SyncService() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * Holder class: the JVM initializes these statics once, on the first access, without extra
     * locking.
     */
    static final class LazyLoader {
        private static final SYNCServiceApi API = SYNCServiceApi.create();

        /**
         * One core thread and three at most. SynchronousQueue stores no tasks, so a fourth
         * concurrent submission is dropped without error by DiscardPolicy. Idle threads, including
         * the core one, end after five seconds.
         */
        static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 3, 5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(true), new ThreadPoolExecutor.DiscardPolicy());
        static {
            ((ThreadPoolExecutor)EXECUTOR).allowCoreThreadTimeOut(true);
        }

        LazyLoader() {
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }
    }
    
    /**
     * This runs synchronously, unlike the other methods, and the first call creates the API
     * client.
     */
    public static boolean isConnected() {
        return LazyLoader.API.isConnected();
    }
    /**
     * Always registers H5APP_TEST1 with the shared callback; the business name is not a parameter
     * here.
     */
    public static void registerBiz(){
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                LazyLoader.API.registerBiz(H5APP_TEST1, syncCallback);
            }
        });
    }

    public static void initialize() {
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                LazyLoader.API.initialize();
            }
        });
    }

    public static void updateUserInfo(final String uid, final String sid) {
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                // The connection state is only logged, and the user info is sent whether or not
                // the link is up.
                boolean ret = LazyLoader.API.isConnected();
                com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "isConnected "+ret);
                LazyLoader.API.updateUserInfo(uid, sid);
            }
        });
    }

    public static void appToBackground() {
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                LazyLoader.API.appToBackground();
            }
        });
    }

    public static void appToForeground() {
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                LazyLoader.API.appToForeground();
            }
        });
    }

    /**
     * The name is passed through unchecked, whether or not it was registered.
     */
    public static void unregisterBiz(final String biz) {
        LazyLoader.EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void run() {
                LazyLoader.API.unregisterBiz(biz);
            }
        });
    }
}
