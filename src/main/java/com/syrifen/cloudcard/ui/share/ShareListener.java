/*
 * Turns share-service callbacks into a synchronous local broadcast plus a toast, both run on the
 * UI thread of the Activity the listener was built with. Both callbacks send the same action with
 * shareType, isSuccess and statusCode extras, so one receiver can handle success, cancellation and
 * failure. A success always reports statusCode 0.
 */
package com.syrifen.cloudcard.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.service.ShareService;
import com.syrifen.cloudcard.ui.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Forwards share results as a local "com.syrifen.SHARE" broadcast carrying shareType, isSuccess
 * and statusCode, and shows a toast.
 */
public class ShareListener implements ShareService.ShareActionListener {
    private static final String TAG = "ShareListener";

    /**
     * Held weakly so a pending share does not keep the Activity alive; once it is collected, the
     * callbacks only log, and nothing is broadcast or shown.
     */
    private WeakReference<Context> mContext;

    /**
     * The context must be an Activity, because both callbacks cast it in order to call
     * runOnUiThread.
     */
    public ShareListener(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void onComplete(final int shareType) {
        LoggerFactory.getTraceLogger().debug(TAG, "onComplete: " + shareType);
        final Context activity = mContext.get();
        if (activity != null) {
            ((Activity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);

                    Intent intent = new Intent("com.syrifen.SHARE");
                    intent.putExtra("shareType", shareType);
                    intent.putExtra("isSuccess", true);
                    intent.putExtra("statusCode", 0);
                    // sendBroadcastSync runs the registered receivers before it returns, so they
                    // see the result before the toast appears.
                    localBroadcastManager.sendBroadcastSync(intent);
                    ToastUtil.getInstance(activity, "分享成功").showToast();
                }
            });
        }
    }

    @Override
    public void onException(final int shareType, final ShareException shareException) {
        // shareException must be non-null, because its status code is read here, before the
        // Activity check.
        LoggerFactory.getTraceLogger().debug(TAG, "onException: " + shareException.getStatusCode() + ", "
                + shareException.getMessage());
        final Context activity = mContext.get();
        if (activity != null) {
            ((Activity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int errorCode = shareException.getStatusCode();
                    // Code 1001 only changes the toast text. Both branches broadcast isSuccess
                    // false with the raw status code, and only the other branch logs the exception
                    // at error level.
                    if (1001 == errorCode) { // 用户主动取消分享
                        ToastUtil.getInstance(activity, "用户主动取消分享！").showToast();
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                        Intent intent = new Intent("com.syrifen.SHARE");
                        intent.putExtra("shareType", shareType);
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("statusCode", errorCode);
                        localBroadcastManager.sendBroadcastSync(intent);
                    }
                    else {
                        ToastUtil.getInstance(activity, "分享出现其他异常！").showToast();
                        LoggerFactory.getTraceLogger().error(TAG, shareException);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                        Intent intent = new Intent("com.syrifen.SHARE");
                        intent.putExtra("shareType", shareType);
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("statusCode", errorCode);
                        localBroadcastManager.sendBroadcastSync(intent);
                    }
                }
            });
        }
    }
}
