package com.syrifen.qrlib;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syrifen.qrlib.http.SessionManager;

/**
 * Fetches tokens off the main thread: on "com.syrifen.qrlib.action.start" (the SDK's start) a
 * first batch when none is stored, on "com.syrifen.qrlib.action.getQrToken" a fresh batch in place
 * of the stored one. Both only for a logged-in user.
 */
public class QService extends IntentService {
    private static final String TAG = QService.class.getName().replace("com.syrifen.", "");

    public QService() {
        super("QService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        try {
            if (!SessionManager.getInstance().isLogin()) {
                return;
            }
            int count = QRSdk.isAndroidKeyStoreSupport() ? 10 : 1;
            TokenManager tokenManager = TokenManager.getInstance();
            if ("com.syrifen.qrlib.action.getQrToken".equals(action)) {
                tokenManager.handleTokenResult(true, count);
            } else if ("com.syrifen.qrlib.action.start".equals(action) && !tokenManager.hasTokens()) {
                tokenManager.handleTokenResult(false, count);
            }
        } catch (Exception e) {
            Log.w(TAG, "onHandleIntent " + action, e);
        }
    }
}
