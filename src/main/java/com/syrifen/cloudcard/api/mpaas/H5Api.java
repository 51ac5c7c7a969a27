/*
 * Wraps the mPaaS H5 container behind static calls: the first call loads LazyLoader, whose
 * initialization runs create, which reads the app version and looks up the H5Service used for
 * registration, user agent, callbacks and page starts. The config methods install providers for
 * the user agent, container config, domain checks and JS-API permission, plus a web view callback
 * set that only logs. Every domain and permission answer comes from isAppDomain, which compares a
 * page's origin with the REST API's base url. startPage and openH5App build a parameter bundle,
 * hand it to the service to open a page, then report the launch through TrackApi.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5JSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.syrifen.cloudcard.api.API;
import com.mpaas.nebula.adapter.api.MPaaSNebula;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class H5Api {
    public static final String H5_DEV_TYPE = "h5devType";
    public static final String H5_DEV_H5APP = "h5devH5App";
    public static final String H5_BUG_ME_STARTUP = "h5bugMeStartUp";
    public static final String TAG = "H5Api";

    /**
     * Filled by create before the instance exists and read each time the user agent provider
     * builds its suffix; it stays empty text if the package lookup failed.
     */
    private static String appVersion;


    /**
     * create the instance backed by the H5Service.
     */
    protected static H5Api create() {
        appVersion = getAppPackageInfoVersion();
        // The service is looked up by interface name in the micro application context; if none is
        // registered the stored reference is null and the first method that uses it throws a
        // NullPointerException.
        return new H5Api(
                (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(H5Service.class.getName()));
    }

    /**
     * static holder class for lazy loading
     */
    protected static final class LazyLoader {
        /**
         * Built during LazyLoader's class initialization, which the JVM runs once on first access,
         * so every static entry point shares this one instance and the first caller pays for
         * create.
         */
        private static final H5Api API = H5Api.create();
        /**
         * One thread and a SynchronousQueue with no capacity: a task is accepted only if the
         * thread can take it at once, otherwise DiscardPolicy drops it silently. The static block
         * lets that thread end after 5 seconds idle, so no worker lingers.
         */
        static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(true), new ThreadPoolExecutor.DiscardPolicy());

        static {
            ((ThreadPoolExecutor) EXECUTOR).allowCoreThreadTimeOut(true);
        }

        protected LazyLoader() {
            if (Boolean.FALSE) {
                android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }
    }


    /**
     * register the h5-plugin, if you need similar bridge extension(JSAPI...). <br/>
     * you can register the plugin to do.
     *
     * @param plugin h5-plugin
     */
    public static void register(H5Plugin plugin) {
        //静态方法，懒加载
        LazyLoader.API.registerPlugin(plugin);
    }

    /**
     * register the h5-plugin.
     *
     * @param plugin h5-plugin
     */
    private void registerPlugin(H5Plugin plugin) {
        mH5ServiceImpl.getPluginManager().register(plugin);
    }

    /**
     * add the h5-plugin config,if have more h5 plugin.
     * <br/>
     * you can add the plugin to listen webview's life cycle.
     *
     * @param config
     */
    public static void addPluginConfig(H5PluginConfig config) {
        LazyLoader.API.addPlugin(config);
    }

    /**
     * add the h5-plugin config,if have more h5 plugin.
     * <br/>
     * you can add the plugin to listen webview's life cycle.
     *
     * @param config
     */
    private void addPlugin(H5PluginConfig config) {
        mH5ServiceImpl.addPluginConfig(config);
    }

    /**
     * 配置UserAgent
     */
    public static void configUserAgent() {
        LazyLoader.API.configUa();
    }

    /**
     * 配置UC内核
     */
    public static void configUcSdk() {
        LazyLoader.API.configUC();
    }

    /**
     * 设置jsapi访问
     */
    public static void configJSApiPermission() {
        LazyLoader.API.setJSApiPermission();
    }

    /**
     * 设置webview回调接口
     */
    public static void configWebDriverHelper() {
        LazyLoader.API.setWebDriverHelper();
    }

    /**
     * Installs the UA provider through the service's provider manager under H5UaProvider's
     * canonical name, while the other providers here go through H5Utils.setProvider.
     */
    private void configUa() {
        mH5ServiceImpl.getProviderManager().setProvider(H5UaProvider.class.getCanonicalName(),
                new H5UaProvider() {
                    {
                        if (Boolean.FALSE) {
                            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                        }
                    }

                    @Override
                    public String getUa(String originUa) {
                        // The suffix starts with a space and joins fixed markers with the app
                        // version and API.SYSTEM_ID; with appVersion 2.3.0 it contains
                        // ylAppVersion:2.3.0&yl;, and an empty version gives ylAppVersion:&yl;
                        // instead.
                        String append = " " + ";TKLC;"
                                + "Nebula" + ";"
                                + "ylh5ContainerVersion" + ":"
                                + "1.0.1" + "&yl;"
                                + "ylAppVersion" + ":"
                                + appVersion + "&yl;"
                                + "ylsystemId" + ":"
                                + API.SYSTEM_ID + "&yl;";//系统id
                        android.util.Log.i(TAG, "getUa " + originUa);
                        String ret = originUa;
                        // Appending only when the whole suffix is absent keeps repeated calls on
                        // an already extended agent from stacking it twice; originUa must be
                        // non-null, since contains is called on it.
                        if (!originUa.contains(append)) {
                            ret = originUa + append;
                        }
                        return ret;
                    }
                });
    }

    /**
     * 配置UcsdksdkConfig
     */
    private void configUC() {
        // Installs a container config provider that answers two keys from fixed JSON and routes
        // every domain question to isAppDomain; UC start-up follows once the provider is in place.
        H5Utils.setProvider(H5ConfigProvider.class.getName(), new H5ConfigProvider() {
            {
                if (Boolean.FALSE) {
                    android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public String getConfig(String key) {
                //use ucSdk
                if (TextUtils.equals(key, "h5_webViewConfig")) {
                    return "{\"h5_enableExternalWebView\":\"YES\",\"h5_externalWebViewUsageRule\":{},\"h5_externalWebViewSdkVersion\":{\"min\":11,\"max\":19}}";
                }
                //force use ucSdk
                if (TextUtils.equals(key, "h5_forceUc")) {
                    return "{\"globalFlag\":true}";
                }

                return null;
            }

            @Override
            public boolean permitLocation(String url) {
                Log.i(TAG, "permitLocation " + url);
                return true;
            }

            /**
             * 内部域名
             * @param url
             * @return
             */
            @Override
            public boolean isAliDomains(String url) {
                // All five domain checks in this provider give one answer, taken from isAppDomain,
                // so a change there alters each of them together.
                Log.i(TAG, "isAliDomains " + url);
                return isAppDomain(url);
            }

            @Override
            public boolean isPartnerDomains(String url) {
                Log.i(TAG, "isPartnerDomains " + url);
                return isAppDomain(url);
            }

            @Override
            public boolean isAlipayDomains(String url) {
                Log.i(TAG, "isAlipayDomains " + url);
                return isAppDomain(url);
            }

            @Override
            public boolean isSeriousAliDomains(String url) {
                Log.i(TAG, "isSeriousAliDomains " + url);
                return isAppDomain(url);
            }

            @Override
            public boolean isRpcDomains(String url) {
                Log.i(TAG, "isRpcDomains " + url);
                return isAppDomain(url);
            }
        });

        // 初始化 UC
        initUc();
    }

    private void initUc() {
        // When the container already reports UC as ready, no thread is started and the call does
        // nothing.
        if (!H5Flag.ucReady) {
            // Initialization runs on a new thread so configUcSdk returns without waiting for it;
            // if no UC service is registered the thread simply ends.
            Thread m = new Thread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                    }
                }

                @Override
                public void run() {
                    try {
                        UcService us = (UcService) H5Utils.findServiceByInterface(UcService.class
                                .getName());
                        if (us != null) {
                            us.init(true);
                        }
                    } catch (Throwable e) {
                        // Catching Throwable keeps any failure, errors included, inside this
                        // thread, where it is only logged.
                        Log.e(TAG, e);
                    }
                }
            });

            m.setPriority(Thread.MAX_PRIORITY);
            m.start();
        }
    }

    /**
     * 内部域名: a url of the app's own server, the origin of the REST API's base url. Only its
     * pages count as internal and may call the JS-APIs.
     */
    private static boolean isAppDomain(String url) {
        // String.valueOf turns a null url into the text null, which parses with no scheme and so
        // fails the scheme test instead of throwing, given a base url that has one; the base url
        // is read on every call.
        Uri page = Uri.parse(String.valueOf(url));
        Uri own = Uri.parse(API.getRestApi().getBaseUrl());
        return TextUtils.equals(page.getScheme(), own.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), own.getEncodedAuthority());
    }

    /**
     * 设置jsapi 访问权限
     */
    private void setJSApiPermission() {
        // Both permission checks ignore the jsapi name and group they receive; only the page's
        // origin, as judged by isAppDomain, decides.
        H5Utils.setProvider(H5JSApiPermissionProvider.class.getName(),
                new H5JSApiPermissionProvider() {
                    {
                        if (Boolean.FALSE) {
                            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                        }
                    }

                    @Override
                    public boolean hasDomainPermission(String url, String jsapi) {
                        Log.i(TAG, "hasDomainPermission " + url + " " + jsapi);
                        return isAppDomain(url);
                    }

                    @Override
                    public boolean hasThisPermission(String url, String group) {
                        Log.i(TAG, "hasThisPermission " + url + " " + group);
                        return isAppDomain(url);
                    }
                });
    }

    /**
     * 设置webview回调接口
     */
    private void setWebDriverHelper() {
        // Every callback below only logs and returns nothing, so this helper changes no web view
        // behaviour itself.
        mH5ServiceImpl.setWebDriverHelper((new H5WebDriverHelper() {
            {
                if (Boolean.FALSE) {
                    android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void onWebViewCreated(APWebView apWebView) {
                Log.i(TAG, "onWebViewCreated");
            }

            @Override
            public void onWebViewDestroyed(APWebView apWebView) {
                Log.i(TAG, "onWebViewDestroyed");
            }

            @Override
            public void shouldOverrideUrlLoading(APWebView apWebView, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            }

            @Override
            public void onPageStarted(APWebView apWebView, String url, Bitmap bitmap) {
                Log.i(TAG, "onPageStarted: " + apWebView + "|" + url);
            }

            @Override
            public void onPageFinished(APWebView apWebView, String url) {
                Log.i(TAG, "onPageFinished: " + url);
            }

            @Override
            public void doUpdateVisitedHistory(APWebView apWebView, String url, boolean isReload) {
                Log.i(TAG, "doUpdateVisitedHistory: " + url + "|" + isReload);
            }

            @Override
            public void onReceivedError(APWebView apWebView, int errObj, String errMsg, String errMsg2) {
                Log.i(TAG, "onReceivedError: " + errObj + "|" + errMsg + "|" + errMsg2);
            }

            @Override
            public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {
                Log.i(TAG, "onReceivedSslError");
            }

            @Override
            public void onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i(TAG, "onConsoleMessage: " + consoleMessage.message() + " "
                        + consoleMessage.messageLevel() + " " + consoleMessage.sourceId() + " "
                        + consoleMessage.lineNumber());
            }
        }));
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    private static String getAppPackageInfoVersion() {
        String currentVersionName = "";
        try {
            Context ctx = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            ctx.getPackageName();
            PackageInfo pi = getPackageInfo(ctx);
            // getPackageInfo returns null when its own lookup fails, so reading versionName throws
            // a NullPointerException that the catch below absorbs, leaving the empty string.
            currentVersionName = pi.versionName;
        } catch (Exception e) {
        }
        return currentVersionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS
                    | PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the package manager call threw; the exception is printed, not rethrown.
        return pi;
    }

    /**
     * Set once by the constructor and used by registration, user agent, callback and page calls;
     * the providers installed through H5Utils do not touch it.
     */
    private final H5Service mH5ServiceImpl;

    protected H5Api(H5Service h5ServiceImpl) {
        mH5ServiceImpl = h5ServiceImpl;
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    private void startPage(H5Bundle params) {
        mH5ServiceImpl.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findTopRunningApp(), params);
    }

    private void sendDataWarpToWeb(String message, JSONObject data, H5CallBack handler) {
        // Sends to whichever H5 page is on top at call time, so with several pages open only the
        // top one receives the message.
        mH5ServiceImpl.getTopH5Page().getBridge().sendDataWarpToWeb(message, data, handler);
    }

    /**
     * H5 相关的事件
     *
     * @param message
     * @param data
     * @param handler
     */
    public static void sendDataWarpToWebs(String message, JSONObject data, H5CallBack handler) {
        LazyLoader.API.sendDataWarpToWeb(message, data, handler);
    }


    public static void startPage(String url) {
        Log.i(TAG, "startPage " + url);
        if (TextUtils.isEmpty(url)
                || !url.startsWith("http")) {  //http or https
            Log.w(TAG, "startPage url is empty or not start http " + url);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("so", false);
        bundle.putString("backBehavior", "auto");
        bundle.putBoolean("so", false);
        bundle.putBoolean("pr", true);

        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(bundle);
        LazyLoader.API.startPage(h5Bundle);
        // Tracking runs after the container call returns and passes a null app id, since only a
        // url was given.
        TrackApi.notifyStartH5AppEvent(null, url);
    }

    public static void openH5App(String appId, String url) {
        Log.i(TAG, "openH5App " + appId + " " + url);
        // An app id is required even when url is a start-app scheme carrying its own, because this
        // check comes before the scheme is parsed.
        if (TextUtils.isEmpty(appId)) {
            Log.w(TAG, "openH5App appId is empty ");
            return;
        }

        String SCHEME = "//platformapi/startapp?";
        // Lowercasing is only for matching; the url is parsed in its original case, and both the
        // appId passed in and url itself are replaced by the values read from it.
        if (url != null && url.toLowerCase().contains(SCHEME)) {
            Uri uri = Uri.parse(url);
            API.getParamsBizType(uri);
            appId = API.getParamsAppId(uri);
            url = API.getParamsUrl(uri);
            // A scheme without an app id stops here, before any install check or page start.
            if (TextUtils.isEmpty(appId)) {
                Log.w(TAG, "SCHEME appId and url is empty ");
                return;
            }
        }
        // 确保微应用离线包已安装且为最新版本
        MPaaSNebula.getInstance().ensureApp(appId, new MPaaSNebula.NebulaAppReady() {
            {
                if (Boolean.FALSE) {
                    android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            public void prepare(H5AppInstallStep step, String e) {
                Log.i(TAG, "prepare " + step + " " + e);
            }

            @Override
            public void onResult(boolean finalResult, boolean installed) {
                Log.i(TAG, "onResult " + finalResult + " " + installed);
            }

            @Override
            public void onReady(String extensionId, boolean downloadOK) {
                Log.i(TAG, "onReady appId=" + extensionId + " " + downloadOK);
            }
        });

        // Built right after ensureApp returns, not inside onReady, so the page start does not wait
        // for the install callbacks; unlike startPage(String), the bundle carries the app id and
        // is handed over with a null app instead of the top running one.
        H5Bundle h5Bundle = new H5Bundle();
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("url", url);
        bundle.putString("backBehavior", "auto");
        bundle.putBoolean("so", false);
        bundle.putBoolean("pr", true);
        h5Bundle.setParams(bundle);

        // 进入容器
        LazyLoader.API.mH5ServiceImpl.startPage(null, h5Bundle);


        // Reports the app id and url as possibly replaced from the scheme, after the container
        // call.
        TrackApi.notifyStartH5AppEvent(appId, url);
    }
}
