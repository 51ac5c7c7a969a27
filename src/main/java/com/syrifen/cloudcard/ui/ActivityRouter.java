/*
 * Routes navigation from the UI: starts the login, home and list screens with intents, and
 * launches native micro apps through the framework's MicroApplicationContext. Native app requests
 * from HotItem and App are first wrapped into a NativeApp holding the app id and url, then pass
 * through the same id check.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.HotItem;
import com.syrifen.cloudcard.api.json.NativeApp;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;

public class ActivityRouter {
    public static final String TAG = "ActivityRouter";
    public static void startLogin(Activity activity) {
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // If the framework's top activity is already a LoginActivity, only a warning is logged, so
        // repeated calls do not open login twice. Otherwise login is started for a result with
        // request code 10000.
        Activity top = microApplicationContext.getTopActivity().get();
        if(top != null && top.getClass().equals(LoginActivity.class)){
            Log.w(TAG, "getTopActivity = "+top);
        }else{
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 10000);
        }
    }

    public static void startMainHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static boolean startNativeApp(Context context, NativeApp nativeApp) {
        boolean support = false;
        String appId = nativeApp.getAppId();
        MicroApplicationContext microAppContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // Only ids starting with "10" are launched: "10001234" starts the app, records a start
        // event and returns true, while "20001" or a null id returns false and starts nothing.
        if (nativeApp.getAppId() != null && nativeApp.getAppId().startsWith("10")) {
            microAppContext.startApp(null, appId, null);
            TrackApi.notifyStartAppEvent(appId, null);
            support = true;
        }
        return support;
    }
    public static boolean startNativeApp(Context context, HotItem hot) {
        return startNativeApp(context,new NativeApp(hot.getAppId(),hot.getUrl()));
    }
    public static boolean startNativeApp(Context context, App app) {
        return startNativeApp(context,new NativeApp(app.getAppId(),app.getUrl()));
    }
    public static void startAppMore(Context activity) {
        activity.startActivity(new Intent(activity, AppCenterActivity.class));
    }
    public static void startAppSearch(Context activity) {
        activity.startActivity(new Intent(activity, SearchCenterActivity.class));
    }
    public static void startAppNotice(Context activity) {
        activity.startActivity(new Intent(activity, NoticeCenterActivity.class));
    }
}
