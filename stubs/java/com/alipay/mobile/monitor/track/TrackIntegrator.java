// Stand-in (stubs/) for mPaaS auto-tracking: with page tracking on, every resumed activity is
// logged as an openPage behaviour; the click switch is kept (mPaaS tracks clicks through code that
// its build plug-in weaves in, which does not run here).
package com.alipay.mobile.monitor.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class TrackIntegrator implements Application.ActivityLifecycleCallbacks {
    private static final TrackIntegrator instance = new TrackIntegrator();
    private boolean trackPage;
    private boolean trackClick;
    private boolean registered;

    public static TrackIntegrator getInstance() {
        return instance;
    }

    public synchronized void autoTrackPage(boolean enable) {
        trackPage = enable;
        if (enable && !registered) {
            LauncherApplicationAgent.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void autoTrackClick(boolean enable) {
        trackClick = enable;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (trackPage) {
            Behavor behavor = new Behavor();
            behavor.setViewID(activity.getClass().getName());
            LoggerFactory.getBehavorLogger().openPage(behavor);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
