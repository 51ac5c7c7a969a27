// Stand-in (stubs/) for the H5 container's WebView type, as the web-driver helper gets it.
package com.alipay.mobile.nebula.webview;

public interface APWebView {
}
