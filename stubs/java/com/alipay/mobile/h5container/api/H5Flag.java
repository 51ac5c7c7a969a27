// Stand-in (stubs/) for the H5 container's flags: no UC engine here, the system WebView shows pages.
package com.alipay.mobile.h5container.api;

public class H5Flag {
    public static boolean ucReady = false;
}
