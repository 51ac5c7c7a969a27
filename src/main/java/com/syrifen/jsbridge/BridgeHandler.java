package com.syrifen.jsbridge;

/**
 * A native handler that a page calls by the name it is registered under in BridgeWebView.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
