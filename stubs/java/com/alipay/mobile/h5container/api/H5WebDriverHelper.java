// Stand-in (stubs/) for the H5 container's web-driver helper: what an H5 page's WebView tells the app.
package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * Receives an H5 page's WebView events, which this stub's H5Page forwards only while a helper is
 * set.
 */
public interface H5WebDriverHelper {
    void onWebViewCreated(APWebView webView);

    void onWebViewDestroyed(APWebView webView);

    void shouldOverrideUrlLoading(APWebView webView, String url);

    void onPageStarted(APWebView webView, String url, Bitmap favicon);

    void onPageFinished(APWebView webView, String url);

    void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);

    void onConsoleMessage(ConsoleMessage consoleMessage);
}
