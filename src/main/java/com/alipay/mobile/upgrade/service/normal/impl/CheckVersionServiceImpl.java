/*
 * Checks the server for a newer client build and, from an activity, guides the user through the
 * result with toasts and an upgrade dialog. The RPC response is fetched only while
 * mClientUpgradeRes is null and is then reused by checkNewVersion, checkHasNewVersion and
 * getClientUpgradeRes. checkNewVersion does the network work on a scheduler executor. It then
 * routes the cached response to one of three handlers: valid new version, invalid data, or no new
 * version, and each handler dismisses the progress dialog that was shown. The new-version path
 * posts to the main looper to choose between the silent-install dialog and the normal upgrade
 * dialog, whose buttons hand off to UpdateServices.
 */
package com.alipay.mobile.upgrade.service.normal.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.mainlink.MainLinkRecorder;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.upgrade.service.CheckNewVersionBiz;
import com.alipay.mobile.upgrade.service.normal.CheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CheckVersionServiceImpl  implements  CheckVersionService {
    protected static final String TAG = "CheckVersionServiceImpl";

    /**
     * Cached RPC response shared by every public entry point; it is written on the executor thread
     * and later read by the runnable posted to the main looper. A failed or null fetch leaves it
     * null, so the next call retries the RPC.
     */
    private ClientUpgradeRes mClientUpgradeRes = null;

    @Override
    public  void checkNewVersion(final Activity activity,final Drawable upgradeIcon){
        // The RPC and the service lookups run off the calling thread on a NORMAL-type executor;
        // only the dialog work is posted back to the main looper later.
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        ExecutorService executorService = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices.class.getName());
                    if (updateServices == null) {
                        LoggerFactory.getTraceLogger().debug(TAG, "updateServices is null");
                        return;
                    }
                    // When a download is already running, the user only gets a toast and the
                    // method returns before any progress dialog is shown, so nothing needs
                    // dismissing.
                    boolean isUpgrading = updateServices.isUpdating();
                    if (isUpgrading) {
                        LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(ResourcesUtil.getString(R.string.alipay_downloading_new_app), 1);
                        return;
                    }
                    // Every branch below, including the catch, dismisses this dialog, so a new
                    // branch must do the same or the spinner stays up.
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().showProgressDialog(ResourcesUtil.getString(R.string.about_check_new_app));
                    if (mClientUpgradeRes == null) {
                        LoggerFactory.getTraceLogger().debug(TAG, "升级Rpc请求");
                        CheckNewVersionBiz checkNewVersionBiz = new CheckNewVersionBiz();
                        mClientUpgradeRes = checkNewVersionBiz.checkNewVersion();
                    }
                    // Both checks must pass to reach the dialog. A status of 203 on a disallowed
                    // network falls to dealHasNoNewVersion, and because the status is not 201 it
                    // ends in dealDataInValid.
                    if (hasNewVersion(mClientUpgradeRes) && UpdateUtils.checkNetWorkCondition(mClientUpgradeRes.netType)) {
                        if (UpdateUtils.checkRPCDataIsValid(mClientUpgradeRes)) {
                            // The silent-upgrade cache is refreshed before dealHasNewVersion, so
                            // UpdateServices holds the same response that drives the dialog.
                            updateSilentUpgradeInfo();
                            dealHasNewVersion(activity, upgradeIcon);
                        } else {
                            //关键数据不合法，无法弹框
                            dealDataInValid();
                        }
                    } else {
                        //没有新版本或者无法升级，给个提示；
                        dealHasNoNewVersion();
                    }
                }catch (Throwable t){
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
                    LoggerFactory.getTraceLogger().error(TAG, "checkNewVersion() 异常", t);
                }
            }
        });

    }

    /**
     * 检查是否有新版本
     * @return 升级状态常量：有新版本、没有新版本，或升级配置信息不合法/发生异常
     */
    @Override
    public int checkHasNewVersion() {
        // The result starts as "no new version" and changes only when the response passes the
        // version and network checks, or when something throws. For example, status 201 keeps this
        // default, 204 with valid data gives HAS_NEW_VERSION, and 204 with invalid data gives
        // HAS_SOME_ERROR.
        int upgradeStatus = UpgradeConstants.HAS_NO_NEW_VERSION;
        try {
            if (mClientUpgradeRes == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "getClientUpgradeRes() Rpc请求");
                CheckNewVersionBiz checkNewVersionBiz = new CheckNewVersionBiz();
                mClientUpgradeRes = checkNewVersionBiz.checkNewVersion();
                LoggerFactory.getTraceLogger().debug(TAG, mClientUpgradeRes == null ? "返回结果为空" : "返回的状态：" + mClientUpgradeRes.resultStatus);
            }
            if (hasNewVersion(mClientUpgradeRes) && UpdateUtils.checkNetWorkCondition(mClientUpgradeRes.netType)) {
                boolean isRpcResultValid = UpdateUtils.checkRPCDataIsValid(mClientUpgradeRes);
                if (isRpcResultValid) {
                    upgradeStatus = UpgradeConstants.HAS_NEW_VERSION;
                    updateSilentUpgradeInfo();
                } else {
                    upgradeStatus = UpgradeConstants.HAS_SOME_ERROR;
                }
            }
        } catch (RpcException e) {
            upgradeStatus = UpgradeConstants.HAS_SOME_ERROR;
            LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 升级rpc请求异常", e);
        } catch (Throwable e) {
            upgradeStatus = UpgradeConstants.HAS_SOME_ERROR;
            LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 其他异常", e);
        }
        return upgradeStatus;
    }

    @Override
    public ClientUpgradeRes getClientUpgradeRes() {
       // Fetches only on the first call or after an earlier failure. The return is null when the
       // RPC throws or itself returns null, so callers must handle null.
       if(mClientUpgradeRes == null){
           try {
               LoggerFactory.getTraceLogger().debug(TAG, "getClientUpgradeRes() Rpc请求");
               CheckNewVersionBiz checkNewVersionBiz = new CheckNewVersionBiz();
               mClientUpgradeRes = checkNewVersionBiz.checkNewVersion();
           } catch (RpcException e) {
               LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 升级rpc请求异常", e);
           } catch (Throwable e) {
               LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 其他异常", e);
           }
       }
        return mClientUpgradeRes;
    }

    //更新静默升级相关信息
    final void updateSilentUpgradeInfo() {
        UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(
                UpdateServices.class.getName());
        if (updateServices != null && mClientUpgradeRes != null) {
            updateServices.updateUpgradeInfoCacheForSilent(mClientUpgradeRes);
        }
    }

    final boolean hasNewVersion(ClientUpgradeRes result) {
        // Only these four status codes count as a new version. Null or any other code returns
        // false, which sends checkNewVersion to dealHasNoNewVersion.
        boolean hasNew = result != null && (result.resultStatus == 202 || result.resultStatus == 203 || result.resultStatus == 204||  result.resultStatus == 206);
        LoggerFactory.getTraceLogger().debug(TAG, "hasNewVersion() " + hasNew);
        return hasNew;
    }

    final void dealDataInValid() {
        // Writes a monitor record before the user-facing toast. This path is also reached from
        // dealHasNoNewVersion for a null response or a status other than 201.
        LoggerUtils.writeUpdateMonitorLog("RPC-UPGRADE-DATA", "ABOUT-RPC-RES-KEY-DATA-NULL", "160526-04", "", "");
        LoggerFactory.getTraceLogger().debug(TAG, "关于页面task升级关键数据不合法，不弹框");
        String str = ResourcesUtil.getString(R.string.about_serve_system_business);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(str, 1);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
    }

    final void dealHasNoNewVersion() {
        // Only status 201 gets the up-to-date toast. A null response, a negative status, or a
        // new-version status rejected by the network check all fall to the invalid-data toast
        // instead.
        if (mClientUpgradeRes != null && mClientUpgradeRes.resultStatus == 201) {
            String str = ResourcesUtil.getString(R.string.about_is_new_client);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(str, 1);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
        } else {
            dealDataInValid();
            LoggerFactory.getTraceLogger().debug(TAG, "dealHasNoNewVersion(),response is null or resultstatus less than 0");
        }
    }

    final void dealHasNewVersion(final Activity activity, final Drawable upgradeIcon) {
        // 1.不弹框，2.静默安装弹框，其他.普通升级弹框
        final int upgradePackageState = UpdateUtils.checkUpgradePackageState(mClientUpgradeRes);

        // Dialogs need the UI thread, and checkNewVersion calls this from the executor.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientUpgradeRes != null) {
                    // 持久化升级版本号
                    SharePreferenceUtil.setUpgradeVersion(mClientUpgradeRes.upgradeVersion);
                    if (activity == null || activity.isFinishing()) {
                        LoggerFactory.getTraceLogger().info(TAG, "activity is null or activity is finishing");
                        return;
                    }
                    // State 1 shows nothing. The version is still persisted and the progress
                    // dialog is still dismissed.
                    if (1 == upgradePackageState) {
                        LoggerFactory.getTraceLogger().info(TAG, "不弹任何框 ");
                    } else if (2 == upgradePackageState) {
                        showSilentDialog(mClientUpgradeRes, activity, upgradeIcon);
                    } else {
                        showNormalDialog(mClientUpgradeRes, activity, upgradeIcon);
                    }
                }
            }
        });

        // Runs right after posting, not after the runnable, so the spinner may close before the
        // dialog appears.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
    }

    protected void showNormalDialog(ClientUpgradeRes upgradeRes,Activity activity,Drawable upgradeIcon){
        // 弹框提示升级信息
        String msgTitle = ResourcesUtil.getString(R.string.about_update_find_new_version);
        // A null memo becomes empty, while an empty memo is kept as is. The silent variant below
        // treats both as empty via TextUtils.isEmpty.
        String updateMsg = upgradeRes.guideMemo;
        if (updateMsg == null) {
            updateMsg = "";
        } else {
            // The regex matches a literal backslash followed by n, so a memo arriving as the text
            // "Fix A\nFix B" with an escaped newline is shown on two lines.
            updateMsg = updateMsg.replaceAll("\\\\n", "\n");
        }
        String updateStr = ResourcesUtil.getString(R.string.about_update_now).toString();
        String updateLater = ResourcesUtil.getString(R.string.about_update_next_time_to_choice);
        updateNormalAlertDialog(activity, upgradeRes, msgTitle, updateMsg, updateStr, updateLater, upgradeIcon);
    }

    protected void showSilentDialog(ClientUpgradeRes upgradeRes,Activity activity,Drawable upgradeIcon){
        // 弹框提示安装已下载的升级包
        String silentTitle = activity.getResources().getString(R.string.about_silent_update_find_new_version);
        String silentMsg = upgradeRes.guideMemo;
        if (TextUtils.isEmpty(silentMsg)) {
            silentMsg = "";
        } else {
            silentMsg = silentMsg.replaceAll("\\\\n", "\n");
        }
        String silentPositive = ResourcesUtil.getString(R.string.silent_update_install);
        String silentNegative = ResourcesUtil.getString(R.string.silent_update_next_time);
        updateSilentAlertDialog(activity, upgradeRes, silentTitle, silentMsg, silentPositive, silentNegative, upgradeIcon);
    }


    // 静默下载升级提示框
    private void updateSilentAlertDialog(Activity activity, final ClientUpgradeRes result, final String silentTitle, final String silentMsg, final String silentPositive, final String silentNegative, Drawable upgradeIcon) {
        try {
            UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(UpdateServices.class.getName());

            // Consumes the search key so it cannot act on the dialog; every other key passes
            // through with false.
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        // 拦截搜索键
                        return true;
                    } else {
                        return false;
                    }
                }
            };

            Bundle data = new Bundle();
            // Tags the dialog with its source so UpdateServices can tell this about-page check
            // from other callers.
            data.putString("upgrade_dialog_from_where", "upgrade_from_about_check");

            updateServices.alert(activity, upgradeIcon, silentTitle, silentMsg, silentPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 立即安装升级包
                    LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.install", "160201-05", "newversion", result.upgradeVersion);
                    // Reports the click and stores version markers before starting the install, so
                    // the record exists even if the installer takes over the screen.
                    reportClickInstall(result.upgradeVersion);
                    // The path is resolved from the target version, so the package must already
                    // have been downloaded under that version for the install to find it.
                    String apkPath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(result.upgradeVersion);
                    UpdateUtils.installApk(apkPath);
                    // Both buttons reset the shared update dialog state in UpdateServices after
                    // handling the choice.
                    updateServices.reInitUpdateDialog();
                }
            }, silentNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 暂不安装，下次再安装
                    LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.next", "160201-06", "newversion", result.upgradeVersion);
                    String apkPath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(result.upgradeVersion);
                    // Defers the install of the same package file instead of discarding it.
                    UpdateUtils.installApkNextTimeWithSP(apkPath, false);
                    updateServices.reInitUpdateDialog();
                }
            }, onKeyListener, false, data);

            // 上报弹框显示
            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.show", "160201-04", "newversion", result.upgradeVersion);

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "updateSilentAlertDialog", e);
        }
    }

    /**
     * 普通升级提示框
     */
    private void updateNormalAlertDialog(Activity activity, final ClientUpgradeRes result, String msgTitle, String updateMsg,
                                         String updateStr, String updateLater, Drawable upgradeIcon) {
        try {
            UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(UpdateServices.class.getName());


            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        // 拦截搜索键
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            // 弹框来源：关于页检查新版本
            Bundle data = new Bundle();
            data.putString("upgrade_dialog_from_where", "upgrade_from_about_check");
            updateServices.alert(activity, upgradeIcon, msgTitle, updateMsg, updateStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 立即升级
                    updateServices.getHelper().manualUpdate(result, true);
                }
            }, updateLater, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 下次再说，不做处理
                }
            }, onKeyListener, false, data);

            // dialog 出来之后结束主链路（耗时点）
            LoggerFactory.getTraceLogger().debug(TAG, "关于--普通弹框");

            // Closes the dialog-timing phase and commits the CHECK_UPDATE link record once the
            // dialog is up. Only the normal dialog path does this, not the silent one.
            MainLinkRecorder.getInstance().endLinkRecordPhase("CHECK_UPDATE", "checkUpdate_Bombox_Time");
            MainLinkRecorder.getInstance().commitLinkRecord("CHECK_UPDATE");

            // Records a page-open behaviour event for the reminder view, carrying the target
            // version.
            Behavor behavor = new Behavor();
            behavor.setUserCaseID("MM-20151224-1");
            behavor.setSeedID("aboutupdate");
            behavor.setViewID("remindUpgradeView");
            behavor.addExtParam("newversion", result.upgradeVersion);
            LoggerFactory.getBehavorLogger().openPage(behavor);

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "关于--普通弹框出现异常", e);
        }
    }

    /**
     * 上报用户点击安装的操作
     *
     * @param version 升级版本号
     */
    private void reportClickInstall(String version) {
        // The target version goes into a parameter map for the click monitor log. A null version
        // is passed through unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("newversion", version);
        // 用户点击的埋点参数（勿删）
        LoggerUtils.writeUpdateMonitorLog("UPGRADE-CLICK-INSTALL-160216-001", "UPGRADE-SILENT-160323", "UpgradeClickInstall", params);

        // 记录点击安装时的当前版本号和目标升级版本号（点击的标志位为11）
        String curVersion = AppInfo.getInstance().getmProductVersion();
        // Each preference is written only when its value is non-empty, so a blank current or
        // target version leaves the earlier stored value alone.
        if (!TextUtils.isEmpty(curVersion)) {
            SharePreferenceUtil.setClickInstallCurrentVersion(curVersion);
        }

        if (!TextUtils.isEmpty(version)) {
            SharePreferenceUtil.setClickUpgradeTargetVersion(version, 11);
        }
    }
}
