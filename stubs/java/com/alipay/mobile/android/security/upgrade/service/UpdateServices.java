// Stand-in (stubs/) for the mPaaS upgrade service: the upgrade alert dialog on the given activity,
// the upgrade caches, and update(), which logs the download it is handed (no APK is fetched here).
package com.alipay.mobile.android.security.upgrade.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpdateServices {
    private static final String TAG = "UpdateServices";

    private AlertDialog dialog;
    private ClientUpgradeRes silentUpgradeInfo;
    private ClientUpgradeRes retryUpgradeInfo;
    private final Helper helper = new Helper();

    /** No download runs on this machine, so none is ever in progress. */
    public boolean isUpdating() {
        return false;
    }

    public void updateUpgradeInfoCacheForSilent(ClientUpgradeRes res) {
        silentUpgradeInfo = res;
    }

    public void updateCacheJustForRetry(ClientUpgradeRes res) {
        retryUpgradeInfo = res;
    }

    /** Shows the upgrade dialog on the activity, unless one is still up (reInitUpdateDialog ends it). */
    public void alert(Activity activity, Drawable icon, String title, String msg, String positive,
                      DialogInterface.OnClickListener positiveListener, String negative,
                      DialogInterface.OnClickListener negativeListener, DialogInterface.OnKeyListener keyListener,
                      boolean cancelable, Bundle extras) {
        if (dialog != null && dialog.isShowing()) {
            Log.i(TAG, "alert: a dialog is already showing");
            return;
        }
        Log.i(TAG, "alert " + title + " from " + (extras == null ? null : extras.getString("upgrade_dialog_from_where")));
        dialog = new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(msg)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setOnKeyListener(keyListener).setCancelable(cancelable).create();
        dialog.show();
    }

    public void reInitUpdateDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Hands the download on: here it is logged, as nothing can fetch and install an APK. */
    public void update(String url, String md5, boolean silent, Bundle extras) {
        Log.i(TAG, "update " + (extras == null ? null : extras.getString("update_version")) + " from " + url
                + " md5 " + md5 + (silent ? " (silent)" : ""));
    }

    public Helper getHelper() {
        return helper;
    }

    public class Helper {
        /** The user asked for it, so the download is not a silent one. */
        public void manualUpdate(ClientUpgradeRes res, boolean fromUser) {
            Bundle extras = new Bundle();
            extras.putString("update_version", res.upgradeVersion);
            update(res.downloadURL, res.fullMd5, false, extras);
        }
    }
}
