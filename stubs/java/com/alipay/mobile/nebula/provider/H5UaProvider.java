// Stand-in (stubs/) for the H5 container's UA provider: the user agent of a page's WebView.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String originUa);
}
