// Stand-in (stubs/) for the H5 container's bridge of a page: answers the page's calls and sends it
// events, by evaluateJavascript on the page's WebView (the AlipayJSBridge that H5Page defines).
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {
    private final H5Page page;

    H5Bridge(H5Page page) {
        this.page = page;
    }

    void answer(String callbackId, JSONObject result) {
        page.evaluate("AlipayJSBridge.answer(" + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(result) + ")", null);
    }

    /** Sends the event to the page's document listeners (event.data holds the data). */
    public void sendDataWarpToWeb(String name, JSONObject data, final H5CallBack callBack) {
        page.evaluate("AlipayJSBridge.event(" + JSON.toJSONString(name) + "," + (data == null ? "{}" : data.toJSONString()) + ")",
                callBack == null ? null : value -> callBack.onCallBack(value == null || !value.startsWith("{") ? new JSONObject() : JSON.parseObject(value)));
    }
}
