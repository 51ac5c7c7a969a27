/*
 * Thin wrapper over the LongLinkSyncService singleton for the long-lived sync connection: each
 * instance method forwards to that singleton, so instances carry no state of their own and any of
 * them reaches the same connection. Only initialize catches exceptions, logging them through Log;
 * the other calls let them propagate.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public class SYNCServiceApi {
    public static final String TAG = "SYNCServiceApi";

    public SYNCServiceApi() {
    }

    public void initialize() {
        try {
            // The application context comes from the framework's micro application context, not
            // from a caller.
            Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            LongLinkSyncService.getInstance().initialize(context);
        } catch (Exception exception) {
            Log.e(TAG, exception);
        }
    }

    public void unregisterBiz(String bizType) {
        LongLinkSyncService.getInstance().unregisterBiz(bizType);
    }

    public void appToForeground() {
        LongLinkSyncService.getInstance().appToForeground();

    }

    public void appToBackground() {
        LongLinkSyncService.getInstance().appToBackground();
    }

    public boolean isConnected() {
        return LongLinkSyncService.getInstance().isConnected();
    }

    public void updateUserInfo(String uid, String sid) {
        LongLinkSyncService.getInstance().updateUserInfo(uid, sid);
    }

    public static SYNCServiceApi create() {
        // Returns a new instance on each call; because every instance forwards to the same
        // singleton, this costs only an object.
        return new SYNCServiceApi();
    }

    public void registerBiz(String bizType, ISyncCallback callback) {
        // The type is appended with no separator, so registerBiz("ORDER", cb) logs
        // "registerBizORDER".
        Log.d(TAG, "registerBiz" + bizType);
        LongLinkSyncService.getInstance().registerBiz(bizType, callback);
    }

    public void reportMsgReceived(SyncMessage msg) {
        Log.v(TAG, "reportMsgReceived");
        LongLinkSyncService.getInstance().reportMsgReceived(msg);
    }
}
