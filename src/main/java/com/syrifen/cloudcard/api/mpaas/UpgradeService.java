/*
 * Runs the app's version check: checkNewVersion turns a drawable resource id into a Drawable and
 * passes it, with the activity and an interactive flag, to an UpgradeServiceApi that LazyLoader
 * builds on first use.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpgradeService {
    /**
     * Perform version check without forcing it
     *
     * @param activity getResource
     * @param drawable id
     */
    public static void checkNewVersion(Activity activity,int drawable) {
        checkNewVersion(activity, drawable, false);
    }

    /**
     * Perform Version check
     *
     * @param activity    getResources
     * @param drawable    id
     * @param interActive force the check
     */
    public static void checkNewVersion(Activity activity, int drawable, boolean interActive) {
        // Reading this field first initializes LazyLoader, so UpgradeServiceApi.create runs once,
        // on the first check.
        UpgradeServiceApi upgradeServiceApi = LazyLoader.API;
        Resources resources = activity.getResources();
        // From API 21 the two-argument getDrawable is used with a null theme; older releases have
        // only the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upgradeServiceApi.checkNewVersion(activity,
                    resources.getDrawable(drawable,null), interActive);
        } else {
            upgradeServiceApi.checkNewVersion(activity,
                    resources.getDrawable(drawable), interActive);
        }
    }
    private static class LazyLoader {
        static final UpgradeServiceApi API = UpgradeServiceApi.create();
        /**
         * One worker and a zero-capacity fair queue: a task sent while the worker is busy is
         * discarded without error, and the idle worker ends after 5 seconds.
         */
        static final ExecutorService CHECK_HAS_NEW_VERSION_EXECUTOR = new ThreadPoolExecutor(
                1, 1, 5L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(true),
                new ThreadPoolExecutor.DiscardPolicy()
        );

        static {
            ((ThreadPoolExecutor) CHECK_HAS_NEW_VERSION_EXECUTOR).allowCoreThreadTimeOut(true);
        }

        private LazyLoader() {
        }
    }
}
