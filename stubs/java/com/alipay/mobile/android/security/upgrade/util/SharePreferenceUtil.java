// Stand-in (stubs/) for the mPaaS upgrade preferences: the offered and clicked versions, kept in the
// app's SharedPreferences file "upgrade".
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class SharePreferenceUtil {

    static SharedPreferences prefs() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("upgrade", Context.MODE_PRIVATE);
    }

    public static void setUpgradeVersion(String version) {
        prefs().edit().putString("upgrade_version", version).apply();
    }

    public static void setClickInstallCurrentVersion(String version) {
        prefs().edit().putString("click_install_current_version", version).apply();
    }

    public static void setClickUpgradeTargetVersion(String version, int flag) {
        prefs().edit().putString("click_upgrade_target_version", version).putInt("click_upgrade_flag", flag).apply();
    }
}
