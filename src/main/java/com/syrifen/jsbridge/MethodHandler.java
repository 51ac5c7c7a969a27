package com.syrifen.jsbridge;

/**
 * One method of a plugin, chosen by the "method" field of the page's data.
 */
public interface MethodHandler {
    void handler(String data, CallBackFunction function);
}
