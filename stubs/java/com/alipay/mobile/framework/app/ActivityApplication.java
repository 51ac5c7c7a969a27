// Stand-in (stubs/) for the mPaaS native micro-app: the lifecycle that MicroApplicationContext.startApp
// runs (onCreate and onStart on the first start, onRestart on a later one).
package com.alipay.mobile.framework.app;

import android.os.Bundle;

public abstract class ActivityApplication extends MicroApplication {

    public abstract String getEntryClassName();

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onStart();

    protected abstract void onRestart(Bundle bundle);

    protected abstract void onStop();

    protected abstract void onDestroy(Bundle bundle);

    /** The first start of the app: created, then started. */
    public void create(Bundle params) {
        onCreate(params);
        onStart();
    }

    /** A later start of the running app. */
    public void restart(Bundle params) {
        onRestart(params);
    }
}
