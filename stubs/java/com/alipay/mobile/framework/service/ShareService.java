// Stand-in (stubs/) for the mPaaS share service: no share app (Alipay, WeChat, Weibo, QQ, DingTalk)
// is installed here, so every share fails and the listener hears that failure.
package com.alipay.mobile.framework.service;

import android.util.Log;

import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;

public class ShareService {
    /** The status of a share whose channel app is missing (1001 is the user's cancel). */
    public static final int NO_SHARE_APP = 1002;
    private ShareActionListener listener;

    public interface ShareActionListener {
        void onComplete(int shareType);

        void onException(int shareType, ShareException exception);
    }

    public void setShareActionListener(ShareActionListener listener) {
        this.listener = listener;
    }

    public void initAlipayContact(String appId) {
    }

    public void initWeixin(String appId, String appSecret) {
    }

    public void initWeiBo(String appKey, String appSecret, String redirectUrl) {
    }

    public void initQQ(String appId) {
    }

    public void initQZone(String appId) {
    }

    public void initDingDing(String appId) {
    }

    public void silentShare(ShareContent content, int shareType, String bizType) {
        Log.i("ShareService", "no share app for channel " + shareType + " (" + bizType + ")");
        if (listener != null) {
            listener.onException(shareType, new ShareException(NO_SHARE_APP, "no share app for channel " + shareType));
        }
    }
}
