// Stand-in (stubs/) for the H5 container's UC engine service: no UC engine here (none is registered;
// the system WebView shows pages).
package com.alipay.mobile.h5container.service;

public interface UcService {
    void init(boolean initUc);
}
