package com.syrifen.jsbridge;

import android.util.Log;

/**
 * The handler for a name that no handler is registered under: it answers {"result":false}.
 */
public class BridgeHandlerBase implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        Log.i("BridgeHandlerBase", "no handler for data from web = " + data);
        if (function != null) {
            function.onCallBack("{\"result\":false}");
        }
    }
}
