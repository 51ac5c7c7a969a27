// Stand-in (stubs/) for the mPaaS upgrade checks: the network an upgrade is offered on, the answer's
// key data, whether its APK is already downloaded; installing only logs (no installer here).
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;

public class UpdateUtils {
    private static final String TAG = "UpdateUtils";

    /** True when the upgrade is offered on any network (empty or "ALL") or on the active one ("WIFI", "MOBILE"). */
    public static boolean checkNetWorkCondition(String netType) {
        if (TextUtils.isEmpty(netType) || "ALL".equalsIgnoreCase(netType)) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) LauncherApplicationAgent.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        return active != null && active.isConnected() && netType.equalsIgnoreCase(active.getTypeName());
    }

    /** The dialog and the download need the new version and its URL. */
    public static boolean checkRPCDataIsValid(ClientUpgradeRes res) {
        return res != null && !TextUtils.isEmpty(res.upgradeVersion) && !TextUtils.isEmpty(res.downloadURL);
    }

    /** 2 when the new version's APK is already downloaded (install dialog), else 3 (upgrade dialog). */
    public static int checkUpgradePackageState(ClientUpgradeRes res) {
        return new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion)).isFile() ? 2 : 3;
    }

    public static void installApk(String path) {
        Log.i(TAG, "install " + path);
    }

    /** Keeps the APK's path for an install at a later start. */
    public static void installApkNextTimeWithSP(String path, boolean flag) {
        SharePreferenceUtil.prefs().edit().putString("install_next_time", path).apply();
    }
}
