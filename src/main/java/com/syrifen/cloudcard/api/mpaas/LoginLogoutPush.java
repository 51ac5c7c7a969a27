/*
 * Starts push for the app: initPush reads the push app id from the manifest meta-data and passes
 * it to AliPushInterface, and LazyLoader lazily holds an RPC client and a one-thread executor.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.pushsdk.AliPushInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoginLogoutPush {
    public static final String TAG = LoginLogoutPush.class.getSimpleName();
    private static String TEMPORARY_LOGIN_USER;

    public static void login(Context context, final String username) {

    }

    public static void logout(Context context) {

    }

    /**
     * The JVM initializes this holder, building both fields, once and only when one of them is
     * first read.
     */
    static final class LazyLoader {
        private static final LoginLogoutPushApi API = LoginLogoutPushApi.create();
        /**
         * With one thread and a zero-capacity queue, a task sent while the thread is busy is
         * silently discarded; the idle thread exits after 5 seconds.
         */
        static final ExecutorService LOGIN_LOGOUT_PUSH_EXECUTOR = new ThreadPoolExecutor(
                1, 1, 5L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(true),
                new ThreadPoolExecutor.DiscardPolicy()
        );
        static {
            ((ThreadPoolExecutor) LOGIN_LOGOUT_PUSH_EXECUTOR).allowCoreThreadTimeOut(true);
        }

        LazyLoader() {
        }
    }

    public static void initPush(Context context) {
        AliPushInterface.init(context, getMetaData(context,"ALIPUSH_APPID"));

    }
    private static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the result is null, and initPush passes that on as
            // the app id.
            return null;
        }
        return appInfo.metaData.get(key).toString();
    }
}
