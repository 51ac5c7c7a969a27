/*
 * Serves the page's shareToChannel call by sharing content through the framework's ShareService to
 * the channel named in the "name" parameter. handleEvent reads the share fields from the "param"
 * object, looks up the H5 and share services, and builds a ShareListener for the activity. It then
 * registers a local broadcast receiver for "com.syrifen.SHARE" before starting the share. The
 * receiver turns the first broadcast it gets into the bridge result (statusCode, isSuccess,
 * shareType) and then unregisters itself. Each shareTo method initializes the service for its
 * channel, with ids picked by the app's package name, builds a ShareContent and calls silentShare
 * with a channel code.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulabiz.NebulaBiz;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.share.ShareListener;
import com.syrifen.cloudcard.ui.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SharePlugin extends H5SimplePlugin {
    /**
     * Only bridge action this plugin registers for. handleEvent nonetheless returns true for any
     * event it receives.
     */
    public static final String SHARETOCHANNEL = "shareToChannel";
    public static final String TAG = " sharePlugin";
    private ShareListener mShareListener;
    private H5Service mH5Service;
    /**
     * Bytes that setWechatDefaultIcon puts in the "default_icon" extra. They are assigned only by
     * initWechatDefaultIcon.
     */
    private byte[] mWechatDefaultIconBytes;
    /**
     * Receiver of the current share call. A new call unregisters any receiver still waiting from
     * an earlier one, so only the latest call gets a broadcast result.
     */
    private BroadcastReceiver shareReceiver;
    private LocalBroadcastManager manager;
    /**
     * ShareService fetched again by initService on every call. Every shareTo method uses it, so
     * initService must run before any of them.
     */
    private ShareService service ;

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(SHARETOCHANNEL);

    }

    @Override
    public boolean interceptEvent(final H5Event event, final H5BridgeContext context) {
        String action= event.getAction();


        return super.interceptEvent(event, context);

    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {

        try{
            if (SHARETOCHANNEL.equals(event.getAction())) {
                String name = H5Utils.getString(event.getParam(), "name");
                // The manager is the application-wide local broadcast manager. The receiver
                // therefore hears broadcasts with the action below sent from anywhere in the app.
                manager = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
                // A receiver still waiting from an earlier share call is dropped so that its page
                // callback cannot be answered with this call's outcome.
                if(shareReceiver != null){
                    manager.unregisterReceiver(shareReceiver);
                    shareReceiver = null;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.syrifen.SHARE");
                Log.i(TAG,"==="+name);

                // "param" is serialized and reparsed into a fastjson JSONObject, and the share
                // fields are read from it by name. "url" becomes the link and "content" becomes
                // the text.
                JSONObject params = JSON.parseObject(String.valueOf(H5Utils.getJSONObject(event.getParam(),"param",null)));
                String contentType = H5Utils.getString(params, "contentType");
                String title = H5Utils.getString(params, "title");
                String textStr = H5Utils.getString(params,  "content");
                String iconUrl = H5Utils.getString(params,  "iconUrl");
                String imgUrl = H5Utils.getString(params,  "imageUrl");
                String captureScreen = H5Utils.getString(params,  "captureScreen");
                String colink = H5Utils.getString(params,  "url");

                // The services and the listener are set up before the receiver and the share call,
                // since every shareTo method uses both service and mShareListener.
                initService();
                initListener(event.getActivity());
                // Reports the share outcome broadcast back to the page, then unregisters itself
                shareReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context mContext, Intent intent) {

                        JSONObject param = new JSONObject();
                        // Missing extras fall back to statusCode 0, isSuccess true and shareType
                        // 8, so a broadcast with no extras is reported to the page as a success.
                        int statusCode = intent.getIntExtra("statusCode", 0);
                        boolean isSuccess = intent.getBooleanExtra("isSuccess", true);
                        int shareType = intent.getIntExtra("shareType", 8);
                        param.put("statusCode", statusCode);
                        param.put("isSuccess", isSuccess);
                        param.put("shareType", shareType);
                        context.sendBridgeResult(param);
                        // Unregistering here makes the receiver one-shot, so the context captured
                        // from this call gets at most one broadcast answer.
                        manager.unregisterReceiver(shareReceiver);
                        shareReceiver =null;
                    }
                };

                // The receiver is registered before the share starts, so a result broadcast sent
                // while silentShare runs reaches it.
                manager.registerReceiver(shareReceiver, filter);
                // Only four exact names are accepted: Weixin, QQ, QQZone and WeixinTimeLine. Any
                // other name unregisters the receiver it just registered and answers
                // INVALID_PARAM.
                if( name.equals("Weixin")){
                    shareToWechat(textStr,colink,title,imgUrl,iconUrl,contentType);

                }else  if( name.equals("QQ")){
                  shareToQQ(textStr,colink,title,imgUrl,iconUrl,contentType);
                }else  if( name.equals("QQZone")){
                   shareToQZone(textStr,colink,title,imgUrl,iconUrl,contentType);
                }else  if( name.equals("WeixinTimeLine")){
                    shareToWechatTimeline(textStr,colink,title,imgUrl,iconUrl,contentType);
                }else {
                    manager.unregisterReceiver(shareReceiver);
                    shareReceiver = null;
                    context.sendError(event, H5Event.Error.INVALID_PARAM);
                }



            }
        } catch (Exception e){
            // Any exception, from parsing or from the share calls, shows a toast and answers
            // INVALID_PARAM.
            Log.i(TAG,"Exception===" + e.getMessage());
            ToastUtil.getInstance(event.getActivity(),"参数解析错误！").showToast();
            context.sendError(event, H5Event.Error.INVALID_PARAM);

        }


        return  true;
    }

    private void initService() {
        // Both services are looked up by interface name in the micro-application context on every
        // share call.
        mH5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
         service =
                (ShareService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        ShareService.class.getName());


    }

    private void initListener(Context context) {
        mShareListener = new ShareListener(context);
    }
    private void initWechatDefaultIcon() {
        InputStream in= null;
        ByteArrayOutputStream bos = null;
        try {
            in = NebulaBiz.getResources().getAssets().open("share/appicon.png");
            bos= new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while(in.read(buffer) != -1){
                bos.write(buffer,0,buffer.length);
            }
            bos.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mWechatDefaultIconBytes = bos.toByteArray();
    }

    /**
     * Each shareTo method follows the same steps. It initializes the channel on service, builds
     * the content with createShareContent, sets mShareListener and calls silentShare with that
     * channel's code and the label "test". The codes used are 16384, 8, 16, 4, 512, 256, 4096 and
     * 2.
     */
    private void shareToAlipay(String textStr,
                               String colink,
                               String title,
                               String imgUrl,
                               String iconUrl,
                               String contentType) {
        service.initAlipayContact("YOUR_ALIPAY_APP_ID");

        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 16384, "test");

    }


    private void shareToWechat(String textStr,
                                     String colink,
                                     String title,
                                     String imgUrl, String iconUrl,
                                     String contentType) {

        // getAppPackageName returns an empty string on any failure, so in that case the else
        // branch runs and the default ids are used.
        if( getAppPackageName().equals("com.syrifen.baoji")){
            service.initWeixin("YOUR_BAOJI_WECHAT_APP_ID", "YOUR_BAOJI_WECHAT_APP_SECRET");
        }else  {
            service.initWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        }
        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        // Only the two WeChat paths add the default icon extra before sharing.
        setWechatDefaultIcon(shareContent);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 8, "test");
    }

    private void shareToWechatTimeline(String textStr,
                                     String colink,
                                     String title,
                                     String imgUrl, String iconUrl,
                                     String contentType) {
        if( getAppPackageName().equals("com.syrifen.baoji")){
            service.initWeixin("YOUR_BAOJI_WECHAT_APP_ID", "YOUR_BAOJI_WECHAT_APP_SECRET");
        }else  {
            service.initWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        }
        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        setWechatDefaultIcon(shareContent);

        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 16, "test");
    }

    private void shareToWeibo(String textStr,
                               String colink,
                               String title,
                               String imgUrl, String iconUrl,
                               String contentType) {


        service.initWeiBo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET",
                "http://alipay.com");

        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 4, "test");

    }

    private void shareToQQ(String textStr,
                             String colink,
                             String title,
                             String imgUrl,
                             String iconUrl,
                             String contentType) {
        if( getAppPackageName().equals("com.syrifen.baoji")){
            service.initQQ("YOUR_BAOJI_QQ_APP_ID");
        }else {
            service.initQQ("YOUR_QQ_APP_ID");
        }


        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 512, "test");

    }

    private void shareToQZone(String textStr,
                           String colink,
                           String title,
                           String imgUrl,
                           String iconUrl,
                           String contentType) {
        if( getAppPackageName().equals("com.syrifen.baoji")){
            service.initQZone("YOUR_BAOJI_QQ_APP_ID");
        }else {
            service.initQZone("YOUR_QQ_APP_ID");
        }
        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 256, "test");

    }


    private void shareToDingDing(String textStr,
                               String colink,
                               String title,
                               String imgUrl, String iconUrl,
                               String contentType) {


        service.initDingDing("YOUR_DINGDING_APP_ID");

        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 4096, "test");

    }


    private void shareToSms(String textStr,
                            String colink,
                            String title,
                            String imgUrl, String iconUrl,
                            String contentType) {

        // This path does no channel initialization and goes straight to building the content.
        ShareContent shareContent = createShareContent(textStr, colink,title,imgUrl,iconUrl,contentType);
        service.setShareActionListener(mShareListener);
        service.silentShare(shareContent, 2, "test");

    }

    private ShareContent createShareContent(String textStr,
                                            String colink,
                                            String title,
                                            String imgUrl, String iconUrl,
                                            String contentType)  {

        // Copies the six page fields into a new ShareContent unchanged, passing null fields
        // through as they are.
        ShareContent content = new ShareContent();
        content.setContent(textStr);
        content.setContentType(contentType);
        content.setTitle(title);
        content.setImgUrl(imgUrl);
        content.setIconUrl(iconUrl);
        content.setUrl(colink);

        return content;
    }


    private void setWechatDefaultIcon(ShareContent content) {
        // An existing byte[] "default_icon" is kept, and anything else is replaced with
        // mWechatDefaultIconBytes. A new map is created when the content has none. setExtraInfo
        // runs in every case, so a newly created map gets attached to the content.
        HashMap<String, Object> extraInfo = content.getExtraInfo();
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        if (extraInfo.get("default_icon") == null
                || !(extraInfo.get("default_icon") instanceof byte[])) {
            extraInfo.put("default_icon", mWechatDefaultIconBytes);
        }
        content.setExtraInfo(extraInfo);
    }

    /**
     * The package name is read from the PackageInfo. If getPackageInfo returned null, the
     * dereference throws, the exception is caught and the result stays an empty string.
     */
    private static String getAppPackageName() {
        String appPackageName = "";
        try {
            Context context = MyRestApplication.getInstance()
                    .getApplicationContext();
            String packageName = context.getPackageName();
            PackageInfo info1 = getPackageInfo(context);
            appPackageName = info1.packageName;
        } catch (Exception e) { }
        return appPackageName;
    }
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Activities and signatures are requested along with the package info. Any exception
            // is printed and null is returned.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        } catch (Exception e) { e.printStackTrace(); }
        return pi;
    }
}
