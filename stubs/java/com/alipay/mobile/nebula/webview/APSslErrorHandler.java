// Stand-in (stubs/) for the H5 container's SSL error handler, as the web-driver helper gets it (the
// page then cancels the load).
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
}
