// Stand-in (stubs/) for the H5 container's page: a WebView that loads the url of its H5Bundle. The
// providers the app sets are consulted when it loads (UA, location) and when it calls (JS-API
// permission); the web-driver helper hears its WebView's events. The page's JavaScript calls
// AlipayJSBridge.call(action, params, callback), which enters through the @JavascriptInterface
// object JS_OBJECT and goes to the plugins; the answer comes back by evaluateJavascript. The
// activity's resume, pause and end and the page's load reach the plugins as page events.
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5JSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * Builds one page as a system WebView and injects the AlipayJSBridge script each time a page
 * starts and finishes loading. The page's calls, its back key and its activity's resume, pause and
 * destruction all go through dispatch to the shared plugin manager. A call that fails the
 * permission provider, or that no plugin takes, is answered with an errorMessage. Scripts run by
 * evaluate are posted to the main thread and skipped once the page is destroyed. Destruction
 * happens with its activity, and it also unregisters the lifecycle callbacks and removes the page
 * from the service.
 */
public class H5Page {
    private static final String TAG = "H5Page";
    public static final String JS_OBJECT = "h5container";
    /** Defines AlipayJSBridge in the page over JS_OBJECT: call, and the answer and event entries. */
    private static final String BRIDGE_JS = "window.AlipayJSBridge||(function(){var n=0,c={};window.AlipayJSBridge={"
            + "call:function(a,p,f){if(typeof p=='function'){f=p;p={};}var id=f?'c'+(++n):'';if(f)c[id]=f;"
            + JS_OBJECT + ".call(a,JSON.stringify(p||{}),id);},"
            + "answer:function(id,r){var f=c[id];delete c[id];if(f)f(r);},"
            + "event:function(n,d){var e=document.createEvent('Events');e.initEvent(n,false,false);e.data=d;document.dispatchEvent(e);}};"
            + "AlipayJSBridge.event('AlipayJSBridgeReady',{});})()";

    private final Activity activity;
    private final H5Service service;
    private final PageWebView webView;
    private final H5Bridge bridge = new H5Bridge(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Application.ActivityLifecycleCallbacks lifecycle;
    private String url;
    private boolean destroyed;

    static class PageWebView extends WebView implements APWebView {
        PageWebView(Activity activity) {
            super(activity);
        }
    }

    public H5Page(final Activity activity, H5Bundle bundle, final H5Service service) {
        this.activity = activity;
        this.service = service;
        url = bundle.getParams().getString("url");
        webView = new PageWebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        H5UaProvider ua = service.getProviderManager().getProvider(H5UaProvider.class.getName());
        if (ua != null) {
            webView.getSettings().setUserAgentString(ua.getUa(String.valueOf(webView.getSettings().getUserAgentString())));
        }
        H5ConfigProvider config = service.getProviderManager().getProvider(H5ConfigProvider.class.getName());
        webView.getSettings().setGeolocationEnabled(config == null || config.permitLocation(url));
        webView.addJavascriptInterface(this, JS_OBJECT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                H5Page.this.url = url;
                view.evaluateJavascript(BRIDGE_JS, null);
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().onPageStarted(webView, url, favicon);
                }
                dispatch("h5PageStarted", null, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BRIDGE_JS, null);
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().onPageFinished(webView, url);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().doUpdateVisitedHistory(webView, url, isReload);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().onReceivedSslError(webView, new APSslErrorHandler() {
                    }, error);
                }
                sslHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (service.getWebDriverHelper() != null) {
                    service.getWebDriverHelper().onConsoleMessage(consoleMessage);
                }
                return true;
            }
        });
        if (service.getWebDriverHelper() != null) {
            service.getWebDriverHelper().onWebViewCreated(webView);
        }
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    dispatch("h5PageResume", null, null);
                }
            }

            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    dispatch("h5PagePause", null, null);
                }
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    dispatch("h5PageClose", null, null);
                    destroy();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            Log.w(TAG, "no url for the page of " + bundle.getParams().getString("appId"));
        }
    }

    public View getContentView() {
        return webView;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    /** A call of the page's JavaScript; it runs on the main thread. */
    @JavascriptInterface
    public void call(final String action, final String params, final String callbackId) {
        handler.post(() -> dispatch(action, JSON.parseObject(params), callbackId));
    }

    private void dispatch(String action, JSONObject params, String callbackId) {
        H5BridgeContext context = new H5BridgeContext(bridge, callbackId);
        H5JSApiPermissionProvider permission = service.getProviderManager().getProvider(H5JSApiPermissionProvider.class.getName());
        if (callbackId != null && permission != null && !permission.hasDomainPermission(url, action)) {
            context.sendBridgeResult("errorMessage", "no permission for " + action);
        } else if (!service.getPluginManager().dispatch(new H5Event(action, params, activity), context)) {
            context.sendBridgeResult("errorMessage", "no plugin for " + action);
        }
    }

    /** The back key: the plugins hear h5PageBack, then the WebView goes back or the activity ends. */
    public void back() {
        dispatch("h5PageBack", null, null);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    void evaluate(final String script, final ValueCallback<String> callback) {
        handler.post(() -> {
            if (!destroyed) {
                webView.evaluateJavascript(script, callback);
            }
        });
    }

    private void destroy() {
        destroyed = true;
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        service.removePage(this);
        if (service.getWebDriverHelper() != null) {
            service.getWebDriverHelper().onWebViewDestroyed(webView);
        }
        webView.destroy();
    }
}
