// Stand-in (stubs/) for the mPaaS framework's Application: loads the bundle resource APKs, then
// creates the application agent that the manifest names and runs its preInit() and postInit();
// keeps the top activity.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.URL;

public class HostApplication extends Application {
    static final String TAG = "HostApplication";
    static final String[] BUNDLES = {"cloudcard", "amap"};
    static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
        // Only each bundle's resources are added to the app's AssetManager in this stub, and no
        // code is loaded from them, whereas the mPaaS framework loads a bundle's code as well as
        // its resources.
        for (String name : BUNDLES) {
            URL apk = HostApplication.class.getClassLoader().getResource("bundles/" + name + ".apk");
            if (apk == null) {
                continue;
            }
            try {
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(getAssets(), apk.getPath());
            } catch (Exception e) {
                Log.e(TAG, "bundle " + name, e);
            }
        }
        LauncherApplicationAgent agent;
        try {
            agent = (LauncherApplicationAgent) Class.forName(metaData(this, "framework.application_agent"))
                    .getConstructor(Application.class, Object.class).newInstance(this, null);
        } catch (Throwable e) {
            Log.e(TAG, "no application agent", e);
            return;
        }
        agent.preInit();
        agent.postInit();
    }

    static String metaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
