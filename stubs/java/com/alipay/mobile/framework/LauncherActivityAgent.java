// Stand-in (stubs/) for the mPaaS launcher-activity agent: the launcher screen's start hooks.
package com.alipay.mobile.framework;

import android.app.Activity;

public class LauncherActivityAgent {

    public void preInit(Activity activity) {
    }

    public void postInit(Activity activity) {
    }
}
