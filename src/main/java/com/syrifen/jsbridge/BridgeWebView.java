package com.syrifen.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages call native handlers by name. A page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback); the call enters through the
 * "jsBridge" JavaScript interface on the caller's thread and reaches the handler registered under
 * that name (else the default handler); the handler's answer goes back to the page's callback
 * with evaluateJavascript. sendEvent fires a document event on the page. Only a page of the
 * origin that the app loaded is answered: one reached by a link or redirect to another origin is not.
 */
public class BridgeWebView extends WebView {
    /** Defines WebViewJavascriptBridge in each loaded page, then fires WebViewJavascriptBridgeReady. */
    static final String BRIDGE_JS = "if(!window.WebViewJavascriptBridge){var cbs={},seq=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='cb'+(++seq);if(cb)cbs[id]=cb;"
            + "jsBridge.callHandler(name,typeof data=='string'?data:JSON.stringify(data||{}),id);},"
            + "_answer:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));}";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    private Runnable onLoadSuccess;
    private Runnable onLoadFail;
    /** scheme://authority of the url that the app loaded, and of the page now shown. */
    private volatile String loadedOrigin;
    private volatile String pageOrigin;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "jsBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageOrigin = originOf(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_JS, null);
                if (onLoadSuccess != null) {
                    onLoadSuccess.run();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (onLoadFail != null) {
                    onLoadFail.run();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        loadedOrigin = pageOrigin = originOf(url);
        super.loadUrl(url);
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /** Whether the page now shown is of the origin that the app loaded. */
    public boolean isLoadedOrigin() {
        return loadedOrigin != null && TextUtils.equals(loadedOrigin, pageOrigin);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void setOnLoadSuccess(Runnable onLoadSuccess) {
        this.onLoadSuccess = onLoadSuccess;
    }

    public void setOnLoadFail(Runnable onLoadFail) {
        this.onLoadFail = onLoadFail;
    }

    /** Fires the event (resume, pause, back, destroy, h5NfcEvent) on the page's document. */
    public void sendEvent(String name) {
        evaluateJavascript("document.dispatchEvent(new Event(" + JSON.toJSONString(name) + "))", null);
    }

    /** The page's call: the handler runs on the caller's thread, its answer goes back on the UI thread. */
    @JavascriptInterface
    public void callHandler(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
        if (handler == null || !isLoadedOrigin()) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(final String answer) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript("WebViewJavascriptBridge._answer(" + JSON.toJSONString(callbackId)
                                + "," + JSON.toJSONString(answer) + ")", null);
                    }
                });
            }
        });
    }
}
