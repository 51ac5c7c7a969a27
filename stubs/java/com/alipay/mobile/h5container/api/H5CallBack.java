// Stand-in (stubs/) for the H5 container's callback: what the page answered to an event sent to it.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {
    void onCallBack(JSONObject result);
}
