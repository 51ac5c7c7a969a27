package com.syrifen.jsbridge;

/**
 * Answers the page's call with a text (JSON), which BridgeWebView hands to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
