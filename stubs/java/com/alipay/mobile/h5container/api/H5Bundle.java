// Stand-in (stubs/) for the H5 container's start parameters (url, appId, ...).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private Bundle params = new Bundle();

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
