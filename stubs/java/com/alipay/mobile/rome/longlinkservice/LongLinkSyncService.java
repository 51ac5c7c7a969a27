// Stand-in (stubs/) for the mPaaS long-link sync service: keeps the registered biz callbacks, the
// user and the foreground state. No sync server runs on this machine, so the link never connects
// and no message arrives.
package com.alipay.mobile.rome.longlinkservice;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LongLinkSyncService {
    private static final String TAG = "LongLinkSyncService";
    private static final LongLinkSyncService instance = new LongLinkSyncService();
    private final Map<String, ISyncCallback> callbacks = new ConcurrentHashMap<>();
    private volatile String userId;
    private volatile boolean foreground;

    public static LongLinkSyncService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i(TAG, "initialize: no sync server on this machine, the link stays down");
    }

    public void registerBiz(String biz, ISyncCallback callback) {
        callbacks.put(biz, callback);
    }

    public void unregisterBiz(String biz) {
        callbacks.remove(biz);
    }

    public void appToForeground() {
        foreground = true;
    }

    public void appToBackground() {
        foreground = false;
    }

    public boolean isConnected() {
        return false;
    }

    public void updateUserInfo(String userId, String sessionId) {
        this.userId = userId;
        Log.i(TAG, "user " + userId + (foreground ? " (foreground)" : ""));
    }

    public void reportMsgReceived(SyncMessage message) {
        Log.i(TAG, "received " + message.biz + " for " + message.userId);
    }
}
