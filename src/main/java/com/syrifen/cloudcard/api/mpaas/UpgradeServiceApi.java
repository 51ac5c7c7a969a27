/*
 * Shows an app-upgrade prompt and keeps the buttons' wording and behaviour consistent with a
 * single static force flag. create() wraps an anonymous subclass of CheckVersionServiceImpl whose
 * showNormalDialog and showSilentDialog overrides build the title, message and button labels from
 * the response. Each override hands these to a private helper that looks up UpdateServices from
 * the launcher's micro application context and shows an alert whose key listener swallows every
 * key. In the normal dialog the positive button starts a download; in the silent one it installs
 * an APK that is already on disk. checkNewVersion must set the flag before the check runs, because
 * both dialogs read it when they build labels and when a cancel is clicked.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.mainlink.MainLinkRecorder;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.upgrade.service.normal.CheckVersionService;
import com.alipay.mobile.upgrade.service.normal.impl.CheckVersionServiceImpl;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.HashMap;
import java.util.Map;

public class UpgradeServiceApi {

    /**
     * Every public instance call is forwarded to this service, which is the anonymous subclass
     * built in create().
     */
    private final CheckVersionService mServiceImpl;

    /**
     * Integer result codes named for the outcomes of a version check. Nothing in this class
     * compares against them.
     */
    public interface UpgradeConstants {
        int HAS_NEW_VERSION = 1;
        int HAS_NO_NEW_VERSION = 2;
        int HAS_SOME_ERROR = 3;

        Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;
    }

    /**
     * A static flag, so it is shared by every instance and by every dialog those instances raise.
     * It stays set after a check until the next checkNewVersion or setForce call changes it.
     */
    private static boolean force = false;

    public synchronized static boolean isForce() {
        return force;
    }

    public static synchronized void setForce(boolean f) {
        force = f;
    }

    /**
     * Each call builds a new service object with its own dialog overrides; only the force flag is
     * shared between them.
     */
    public static UpgradeServiceApi create() {
        return new UpgradeServiceApi(new CheckVersionServiceImpl() {
            {
                if (Boolean.FALSE) {
                    Log.v("hackbyte ", ClassVerifier.class.toString());
                }
            }

            @Override
            protected void showNormalDialog(ClientUpgradeRes result, Activity activity, Drawable iconDraw) {
                Log.i("CheckVersionServiceImpl", "showNormalDialog");
                String normalTitle = "有新版本";
                // guideMemo comes from the server response. A null or empty memo becomes an empty
                // message, so the dialog never receives null text.
                String normalMsg = result.guideMemo;
                if (TextUtils.isEmpty(normalMsg)) {
                    normalMsg = "";
                } else {
                    // The regex matches a literal backslash followed by n, so a memo holding the
                    // two characters \ and n between "Fixes" and "Speed" becomes "Fixes" and
                    // "Speed" on separate lines.
                    normalMsg = normalMsg.replaceAll("\\\\n", "\n");
                }
                String normalPositive = "现在升级";
                String normalNegative = "下次再说";
                // Under a forced upgrade the negative button is relabelled, and its click handler
                // later finishes the activity.
                if (UpgradeServiceApi.isForce()) {
                    normalNegative = "退出应用";
                }
                updateNormalAlertDialog(activity, result, normalTitle, normalMsg, normalPositive, normalNegative, iconDraw);
            }

            @Override
            protected void showSilentDialog(ClientUpgradeRes result, Activity activity, Drawable iconDraw) {
                Log.i("CheckVersionServiceImpl", "showSilentDialog");
                String silentTitle = "有新版本";
                String silentMsg = result.guideMemo;
                if (TextUtils.isEmpty(silentMsg)) {
                    silentMsg = "";
                } else {
                    // Same literal backslash-n to newline conversion as in the normal dialog.
                    silentMsg = silentMsg.replaceAll("\\\\n", "\n");
                }
                String silentPositive = "现在安装";
                String silentNegative = "下次再说";
                if (UpgradeServiceApi.isForce()) {
                    silentNegative = "退出应用";
                }
                updateSilentAlertDialog(activity, result, silentTitle, silentMsg, silentPositive, silentNegative, iconDraw);
            }

            // Every failure in this block, including a ClassCastException or a
            // NullPointerException when no UpdateServices is registered, is caught and logged, and
            // then no dialog is shown.
            private void updateSilentAlertDialog(final Activity activity, final ClientUpgradeRes result,
                                                 String silentTitle, String silentMsg, String silentPositive,
                                                 String silentNegative, Drawable iconDraw) {
                try {
                    MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
                            .getMicroApplicationContext();
                    final UpdateServices update = (UpdateServices) microApplicationContext
                            .getExtServiceByInterface(UpdateServices.class.getName());
                    // Returning true marks every key event as handled, so Back and other keys
                    // never reach the dialog's own handling; the user can only press one of the
                    // two buttons.
                    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
                        {
                            if (Boolean.FALSE) {
                                Log.v("hackbyte ", ClassVerifier.class.toString());
                            }
                        }

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            return true;
                        }
                    };

                    // Passed to alert as extra data that records which entry point raised the
                    // dialog.
                    Bundle args = new Bundle();
                    args.putString("upgrade_dialog_from_where", "upgrade_from_about_check");

                    // Argument order is icon, title, message, positive label and listener,
                    // negative label and listener, key listener, a false flag, and the extra
                    // bundle.
                    update.alert(activity, iconDraw, silentTitle, silentMsg, silentPositive,
                            new DialogInterface.OnClickListener() { // 点击安装按钮后，安装已下载的升级包。
                                {
                                    if (Boolean.FALSE) {
                                        Log.v("hackbyte ", ClassVerifier.class.toString());
                                    }
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order matters here: the install click is logged and recorded
                                    // first, then the APK path is resolved from the target version
                                    // and installed, and finally the dialog state in
                                    // UpdateServices is reset.
                                    LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.install",
                                            "160201-05", "newversion",
                                            result.upgradeVersion);
                                    // 把点击安装事件打印到日志中
                                    reportClickInstall(result.upgradeVersion);
                                    String silentApkPath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(result.upgradeVersion);
                                    UpdateUtils.installApk(silentApkPath);
                                    update.reInitUpdateDialog();
                                }
                            }, silentNegative, new DialogInterface.OnClickListener() { // 点击取消按钮后
                                {
                                    if (Boolean.FALSE) {
                                        Log.v("hackbyte ", ClassVerifier.class.toString());
                                    }
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel dismisses the dialog and resets UpdateServices'
                                    // dialog state. Under a forced upgrade it then finishes the
                                    // activity, so the user either installs or leaves.
                                    LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.cancel",
                                            "160201-06", "newversion",
                                            result.upgradeVersion);
                                    dialog.dismiss();
                                    update.reInitUpdateDialog();
                                    if (UpgradeServiceApi.force) { // 强制升级，直接finish掉应用
                                        activity.finish();
                                    }
                                }
                            }, dialogKeyListener, false, args);
                    // Logged only when alert returned without throwing.
                    LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.show", "160201-04",
                            "newversion", result.upgradeVersion);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("CheckVersionServiceImpl", "updateSilentAlertDialog",
                            e);
                }
            }

            /**
             * 点击安装事件，打印到日志中
             */
            private void reportClickInstall(String version) {
                // Sends a monitor event with the target version. It then saves the running product
                // version and the target version to shared preferences. Each value is saved only
                // when it is non-empty, so a null or empty value leaves the earlier stored value
                // in place.
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("newversion", version);
                LoggerUtils.writeUpdateMonitorLog("UPGRADE-CLICK-INSTALL-160216-001", "UPGRADE-SILENT-160323",
                        "UpgradeClickInstall", paramMap);
                String currentVersion = AppInfo.getInstance().getmProductVersion();
                if (!TextUtils.isEmpty(currentVersion)) {
                    SharePreferenceUtil.setClickInstallCurrentVersion(currentVersion);
                }

                if (!TextUtils.isEmpty(version)) {
                    SharePreferenceUtil.setClickUpgradeTargetVersion(version, 11);
                }
            }

            // Same structure as the silent helper, with the same catch-all logging and the same
            // key listener. The positive button here starts a download instead of installing a
            // local file.
            private void updateNormalAlertDialog(final Activity activity, final ClientUpgradeRes result, String normalTitle, String normalMsg, String normalPositive, String normalNegative, Drawable iconDraw) {
                try {
                    MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                    final UpdateServices update = (UpdateServices) microApplicationContext.getExtServiceByInterface(UpdateServices.class.getName());
                    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
                        {
                            if (Boolean.FALSE) {
                                Log.v("hackbyte ", ClassVerifier.class.toString());
                            }
                        }

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true; // 消费所有按键事件
                        }
                    };
                    Bundle args = new Bundle();
                    args.putString("upgrade_dialog_from_where", "upgrade_from_about_check");

                    update.alert(activity, iconDraw, normalTitle, normalMsg, normalPositive, new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                Log.v("hackbyte ", ClassVerifier.class.toString());
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs the accept click, then starts a download of downloadURL checked
                            // against fullMd5, with the target version passed in the extras
                            // bundle. It then caches the response for a retry and resets the
                            // dialog state, in that order.
                            Behavor clickBehavor = new Behavor();
                            clickBehavor.setSeedID("now");
                            clickBehavor.setUserCaseID("UC-SECURITY-ABOUT-151224-01");
                            clickBehavor.setRefViewID("remindUpgradeView");
                            clickBehavor.addExtParam("newversion", result.upgradeVersion);
                            LoggerFactory.getBehavorLogger().click(clickBehavor);
                            Bundle upExtInfo = new Bundle();
                            upExtInfo.putString("update_version", result.upgradeVersion);
                            update.update(result.downloadURL, result.fullMd5, false, upExtInfo);
                            update.updateCacheJustForRetry(result);
                            update.reInitUpdateDialog();
                        }
                    }, normalNegative, new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                Log.v("hackbyte ", ClassVerifier.class.toString());
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs the decline click, dismisses the dialog and resets its state.
                            // Under a forced upgrade it also finishes the activity.
                            Behavor unAppectBehavor = new Behavor();
                            unAppectBehavor.setSeedID("later");
                            unAppectBehavor.setUserCaseID("UC-SECURITY-ABOUT-151224-02");
                            unAppectBehavor.setRefViewID("remindUpgradeView");
                            unAppectBehavor.addExtParam("newversion", result.upgradeVersion);
                            LoggerFactory.getBehavorLogger().click(unAppectBehavor);
                            dialog.dismiss();
                            update.reInitUpdateDialog();
                            LoggerFactory.getTraceLogger().debug("CheckVersionServiceImpl", "关于--普通弹框user cancel");
                            if (UpgradeServiceApi.force) { //强制升级，直接finish掉应用
                                activity.finish();
                            }
                        }
                    }, dialogKeyListener, false, args);
                    // Runs only after alert returned normally. It closes the dialog-timing phase
                    // of the CHECK_UPDATE link record and commits that record, then logs a
                    // page-open behaviour for the prompt.
                    LoggerFactory.getTraceLogger().debug("CheckVersionServiceImpl", "关于--普通弹框");
                    MainLinkRecorder.getInstance().endLinkRecordPhase("CHECK_UPDATE", "checkUpdate_Bombox_Time");
                    MainLinkRecorder.getInstance().commitLinkRecord("CHECK_UPDATE");

                    Behavor openbehavor = new Behavor();
                    openbehavor.setUserCaseID("MM-20151224-1");
                    openbehavor.setSeedID("aboutupdate");
                    openbehavor.setViewID("remindUpgradeView");
                    openbehavor.addExtParam("newversion", result.upgradeVersion);
                    LoggerFactory.getBehavorLogger().openPage(openbehavor);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("CheckVersionServiceImpl", "关于--普通弹框出现异常", e);
                }
            }

        });
    }

    /**
     * Private so that instances come only from create(), which means the delegate always carries
     * the dialog overrides above.
     */
    private UpgradeServiceApi(CheckVersionService mServiceImpl) {
        this.mServiceImpl = mServiceImpl;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * The flag is stored before delegating so that any dialog raised by this check reads this
     * call's value. It is static and stays set after the call returns.
     */
    public void checkNewVersion(Activity activity, Drawable stateVersionIconDrawable, boolean nforce) {
        setForce(nforce);
        this.mServiceImpl.checkNewVersion(activity, stateVersionIconDrawable);
    }
    /**
     * Returns the delegate's result unchanged, with no check of the force flag.
     */
    public int checkHasNewVersion() {
        return this.mServiceImpl.checkHasNewVersion();
    }
}
