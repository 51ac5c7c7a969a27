package com.syrifen.qrcodesdk;

import com.syrifen.jsbridge.CallBackAuthCode;

/**
 * Holds the app's callback that gives the QR SDK an auth code of the app's user.
 */
public class CallBackAuthCodeUtil {
    private static CallBackAuthCodeUtil instance = new CallBackAuthCodeUtil();

    private CallBackAuthCode callBack;

    public static CallBackAuthCodeUtil getInstance() {
        return instance;
    }

    public void setCallBack(CallBackAuthCode callBack) {
        this.callBack = callBack;
    }

    /** The auth code for the system id, or null while the app has set no callback. */
    public String doCallBackMethod(String systemId) {
        return callBack != null ? callBack.onCallBack(systemId) : null;
    }
}
