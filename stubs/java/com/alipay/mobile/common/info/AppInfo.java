// Stand-in (stubs/) for the mPaaS app info: the app's own version, from the PackageManager.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** The versionName of the app's package, "" when the package cannot be read. */
    public String getmProductVersion() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
