/*
 * Sets up the app at process start on top of the mPaaS launcher framework. postInit runs three
 * independent try blocks in order. The first reads manifest metadata and configures logging, push,
 * tracking, sync, config loading and the QR code service. The second registers H5 settings and
 * plugins, fills the shared API holder, and finishes with Install.initOK. The third sends a
 * monitor wake-up broadcast. A failure in one block is logged and does not stop the later blocks.
 * Values read from the manifest in the first block are passed into API in the second.
 */
package com.syrifen.cloudcard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.JsApiPlugin.AlertPlugin;
import com.syrifen.cloudcard.JsApiPlugin.AlipayinsidePlugin;
import com.syrifen.cloudcard.JsApiPlugin.AmapPlugin;
import com.syrifen.cloudcard.JsApiPlugin.App;
import com.syrifen.cloudcard.JsApiPlugin.NativeApi;
import com.syrifen.cloudcard.JsApiPlugin.Nfch5plugin;
import com.syrifen.cloudcard.JsApiPlugin.SharePlugin;
import com.syrifen.cloudcard.JsApiPlugin.TradePay;
import com.syrifen.cloudcard.JsApiPlugin.User;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.HotPatchApi;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.biz.ResourceImpl;
import com.syrifen.cloudcard.biz.RestImpl;
import com.syrifen.cloudcard.biz.mpaas.H5Service;
import com.syrifen.cloudcard.biz.mpaas.SyncService;
import com.syrifen.cloudcard.biz.utils.LogUtil;
import com.syrifen.qrcode.api.Auth;
import com.syrifen.qrcode.api.QrCodeService;

public class MockLauncherApplicationAgent extends LauncherApplicationAgent {

    public static final String TAG = "ApplicationAgent";

    /**
     * Starts as true, so logging stays on if postInit fails before the environment check assigns
     * it.
     */
    public boolean LOG_EN = true;


    /**
     * Filled only by getMetaDataConfig. Any that are missing stay null and are passed to API as
     * they are.
     */
    private String env, apiUrl, appid, systemId;
    private String contactUrl, noticeDetailUrl;

    public MockLauncherApplicationAgent(Application application, Object o) {
        super(application, o);
    }

    @Override
    public void preInit() {
        Log.w(TAG, "preInit 1.0_2018-12-29 10:06:44.240");
        super.preInit();
    }

    @Override
    public void postInit() {
        Log.w(TAG, "postInit");
        super.postInit();

// mPaaS Log

        try {
            // Must run first, because env, appid, apiUrl and the other fields read here are used
            // below. If the manifest has no metadata the resulting exception ends this block early
            // and leaves the fields null.
            getMetaDataConfig(getApplicationContext());

            // Any env other than "production", including null, turns logging on.
            LOG_EN = !TextUtils.equals("production", env); //生产环境，关闭日志

            // Always true, unlike the mPaaS log switch below, which follows LOG_EN.
            LogUtil.setEnable(true);

            com.syrifen.cloudcard.api.mpaas.Log.enable(LOG_EN);

            //启动推送
            LoginLogoutPush.initPush(getApplicationContext());

            //开启自动采集点击事件和页面埋点
            TrackApi.autoTrackClick(true);
            TrackApi.autoTrackPage(true);

            TrackApi.notifyClientEvent("ClientEvent_ClientLaunch", null);

            SyncService.initialize();

            SyncService.registerBiz();

            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            configService.loadConfig();

            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(QrCodeService.class.getName());



            // When no QrCodeService is registered, the QR module is skipped entirely and the block
            // continues.
            if (qrCodeService != null) {
                qrCodeService.setLog(LOG_EN);
                // Environment code passed to install: production 99, test 98, dev 97, anything
                // else (including null) 95.
                int t = 99;
                if (TextUtils.equals("production", env)){
                    t = 99;
                }else if (TextUtils.equals("test", env)){
                    t = 98;
                }else if (TextUtils.equals("dev", env)){
                    t = 97;
                }else {
                    t = 95;
                }

                // Each callback looks up API.getRestApi() when it is called rather than capturing
                // an instance. The rest implementation is set later, in the second block, and
                // those calls see whatever is current then.
                qrCodeService.install(getApplicationContext(), t, new Auth() {
                    @Override
                    public String getAuthInfo() {
                        return API.getRestApi().getAuthInfo();
                    }

                    @Override
                    public String getUid() {
                        String uid = API.getRestApi().getAlipayUuid(true);
                        return uid;
                    }

                    @Override
                    public String getUid(String authCode) {
                        return API.getRestApi().getAlipayAuth(authCode);
                    }


                    @Override
                    public String getCityCode() {
                        return API.getRestApi().getCityCode();
                    }

                    @Override
                    public String getCardType() {
                        return API.getRestApi().getCardType();
                    }

                    @Override
                    public String getCardDetailUrl() {
                        return API.getRestApi().getCardDetailUrl();
                    }

                    @Override
                    public String getAuthToken() {
                        return API.getRestApi().getAuthToken();
                    }
                });
            }

            if (LOG_EN) {
                // LogService is started only outside production, the same condition that sets
                // LOG_EN.
                getApplicationContext().startService(new Intent(getApplicationContext(), LogService.class));
            }

            Log.i(TAG, "mPaas init end");

        } catch (Throwable e) {
            Log.e(TAG, "postInit err ", e);
        }

        // Runs even if the block above failed, in which case appid, apiUrl, env and the URLs may
        // be null here.
        try {

            // Install is initialized before the H5 setup and the API fields in this block.
            Install.init(getApplicationContext());

            H5Api.configUserAgent();

            H5Api.configJSApiPermission();

            H5Api.configWebDriverHelper();

            H5Service.request5App();

            addH5Plugin();

            //业务初始化
            API.setApplicationContext(getApplicationContext());
            // appid and apiUrl come from the manifest and are null if metadata reading failed.
            API.setRestApi(new RestImpl(getApplicationContext(), appid, apiUrl));
            API.setContactUrl(contactUrl);
            API.setNoticeDetailUrl(noticeDetailUrl);
            API.setSystemId(systemId);
            API.setEnv(env);
            API.setResourceApi(new ResourceImpl());
            // Marked OK only after every API setter above has run.
            API.setOK(true);

            // Reads user id and token from the RestImpl set just above.
            SyncService.updateUserInfo(API.getRestApi().getUserId(), API.getRestApi().getToken());

            HotPatchApi.trigDynamicRelease(getApplicationContext(), false);

            // The last step of the block. It is skipped if any earlier call in the block throws.
            Install.initOK();

        } catch (Throwable e) {
            Log.e(TAG, "postInit err ", e);
        }


        try {

            Intent intent = new Intent();
            // Addressed by explicit class name and package, so only that receiver inside this app
            // gets it. The action string is built from the package name.
            intent.setClassName(getApplicationContext(), "com.alipay.mobile.logmonitor.ClientMonitorWakeupReceiver");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction(getApplicationContext().getPackageName() + ".push.action.CHECK");
            getApplicationContext().sendBroadcast(intent);

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }


        Log.i(TAG, "postInit end");
    }


    /**
     * Registers nine JS API plugins with H5Api. It is called after the user agent, permission and
     * web driver configuration.
     */
    private void addH5Plugin() {

        H5Api.register(new AmapPlugin());

        H5Api.register(new AlertPlugin());

        H5Api.register(new User());

        H5Api.register(new App());

        H5Api.register(new NativeApi());

        H5Api.register(new TradePay());

        H5Api.register(new AlipayinsidePlugin());

        H5Api.register(new Nfch5plugin());

        H5Api.register(new SharePlugin());

    }


    private void getMetaDataConfig(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // getString returns null for a missing key. A NameNotFoundException is printed and not
            // rethrown, leaving all six fields null while postInit carries on.
            apiUrl = applicationInfo.metaData.getString("com.syrifen.api.url");
            appid = applicationInfo.metaData.getString("com.syrifen.api.appid");
            env = applicationInfo.metaData.getString("com.syrifen.api.evn");
            contactUrl = applicationInfo.metaData.getString("com.syrifen.contact");
            noticeDetailUrl = applicationInfo.metaData.getString("com.syrifen.notice.detail");
            systemId = applicationInfo.metaData.getString("com.syrifen.api.system_id");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
