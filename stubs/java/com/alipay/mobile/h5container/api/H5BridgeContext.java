// Stand-in (stubs/) for the H5 container's bridge context: answers one call of a page. A page event
// (no callback) has nobody to answer.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public class H5BridgeContext {
    private final H5Bridge bridge;
    private final String callbackId;

    public H5BridgeContext(H5Bridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    public boolean sendBridgeResult(JSONObject result) {
        if (callbackId == null || callbackId.isEmpty()) {
            return false;
        }
        bridge.answer(callbackId, result);
        return true;
    }

    public boolean sendBridgeResult(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return sendBridgeResult(result);
    }

    /** Answers the call with {"error": the error's name}. */
    public boolean sendError(H5Event event, H5Event.Error error) {
        return sendBridgeResult("error", error.name());
    }
}
