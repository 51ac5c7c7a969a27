package com.syrifen.jsbridge;

/**
 * Gives the QR SDK an auth code of the app's user for a system id.
 */
public interface CallBackAuthCode {
    String onCallBack(String systemId);
}
