// Stand-in (stubs/) for the mPaaS upgrade resource helper: strings from the app's resources.
package com.alipay.mobile.android.security.upgrade.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ResourcesUtil {

    public static String getString(int id) {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getString(id);
    }
}
