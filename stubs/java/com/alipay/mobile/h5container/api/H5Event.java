// Stand-in (stubs/) for the H5 container's event: a page's JS-API call or a page event (action and
// params), with the activity that shows the page.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private final String action;
    private final JSONObject param;
    private final Activity activity;

    public H5Event(String action, JSONObject param, Activity activity) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Why a call failed, as its answer's error names it. */
    public enum Error {
        INVALID_PARAM, UNKNOWN_ERROR
    }
}
