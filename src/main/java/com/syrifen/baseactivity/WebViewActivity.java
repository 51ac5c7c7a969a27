/*
 * Hosts a web page in a bridge-enabled WebView and lets that page call native features. onCreate
 * sets up the view, the load callbacks and named bridge handlers for device and user info,
 * key-value storage, HTTP, NFC, dialogs, window navigation, loading indicators, payment and
 * toasts, then loads the URL passed in the launching intent. loadUrl records the page's
 * scheme-and-host prefix in mHost, and pushWindow uses it to turn relative paths into new
 * instances of the same concrete subclass. The NFC handlers share one mNfcChannel: connect
 * replaces it, transceive uses it, and close and onDestroy release it. Lifecycle changes reach the
 * page as events through webView.sendEvent, and the page's pay and login calls come in through the
 * JavaScript interface methods.
 */
package com.syrifen.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import bukaopu.pipsdk.paychannel.PayChannelManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.jsbridge.BridgeHandler;
import com.syrifen.jsbridge.BridgeHandlerBase;
import com.syrifen.jsbridge.BridgeWebView;
import com.syrifen.jsbridge.CallBackFunction;
import com.syrifen.jsbridge.MethodHandler;
import com.syrifen.jsbridge.api.PhoneInfo;
import com.syrifen.jsbridge.api.Store;
import com.syrifen.jsbridge.api.UserInfo;
import com.syrifen.jsbridge.info.InfoPlugin;
import com.syrifen.jsbridge.nfch5.NfcH5PluginHandler;
import com.syrifen.jsbridge.store.StorePlugin;
import com.syrifen.jsbridge.ui.AlertPlugin2;
import com.syrifen.jsbridge.ui.LoadingDialogHelper;
import com.syrifen.jsbridge.ui.PushWindowPlugin;
import com.syrifen.jsbridge.http.HttpPlugin;
import com.syrifen.jsbridge.nfc.NfcActivity;
import com.syrifen.jsbridge.nfc.NfcActivityHelper2;
import com.syrifen.jsbridge.nfc.NfcHelper;
import com.syrifen.jsbridge.nfc.NfcHelperImpl2;
import com.syrifen.qrcodesdk.LogUtil;
import com.syrifen.qrcodesdk.QrcodeActivity;
import com.syrifen.qrcodesdk.R;
import com.syrifen.qrcodesdk.view.StatusBarUtil2;
import com.syrifen.qrlib.QRSdk;
import com.syrifen.qrlib.QRSdkApi;

import java.io.IOException;
import java.net.URI;

/**
 * Abstract: a subclass must supply startPayForResult. The class also relies on members it inherits
 * from NfcActivity: NFC_ENABLE, mNfcActivityHelper, setNfcConnect and onNfcConnected.
 */
public abstract class WebViewActivity extends NfcActivity {
    private static final String TAG = "WebViewActivity";
    private final String mLoadingUrl = "file:///android_asset/loading.html";
    /**
     * Assigned in onCreate and set to null at the end of onDestroy; the lifecycle and back-key
     * overrides dereference it directly.
     */
    public BridgeWebView webView;
    /**
     * Null when NFC_ENABLE is false; it is only touched inside the NFC_ENABLE block of onCreate.
     */
    private NfcH5PluginHandler nfcH5pluginHandler;

    /**
     * Taken from the SDK singleton in the constructor. It supplies the user info served to the
     * page and handles the -8 result of a login save.
     */
    private QRSdkApi mAPI;
    /**
     * Loading dialog driven by the page's showLoading and hideLoading calls. It is cancelled on
     * load success or failure, in onPause and in onDestroy, and passed back into showSmallDialog
     * so the helper can reuse it.
     */
    protected Dialog mProgressDialog;
    public static final String RUN_BACK_EXTRA = "runcallback";
    /**
     * Copied from the RUN_BACK_EXTRA intent extra. It decides whether a successful putToken runs
     * the static runCallback before finishing.
     */
    private boolean mHasRunCallback;
    public static final String URL_EXTRA = "url";
    /**
     * Progress view, hidden once on the first load success; the fail layout below is shown on a
     * load failure and hidden again by each loadUrl.
     */
    private View mViewProgess;
    private View mViewFail;

    /**
     * Scheme, host and optional port of the last URL given to loadUrl, with no trailing slash. It
     * keeps its previous value when a URL has no parseable host.
     */
    private String mHost;

    /**
     * The single open NFC channel, or null. The connect handler releases any old channel before
     * storing a new one, so at most one is held at a time.
     */
    private NfcHelper.Channel mNfcChannel;

    /**
     * Static, so it is shared by every instance and lasts until setRunCallback replaces it.
     * putToken runs it only when the instance was launched with RUN_BACK_EXTRA set to true.
     */
    private static Runnable runCallback;

    public static void setRunCallback(Runnable runCallback1) {
        runCallback = runCallback1;
    }


    public static Runnable getRunCallback() {
        return runCallback;
    }


    /**
     * Separate loading dialog used only by pay. It is closed through handler message 2 by
     * closeDialog.
     */
    private Dialog dialog;

    /**
     * Static page-type marker, reset to the empty string whenever any instance is destroyed.
     */
    public static String PAGE_TYPE = "";

    /**
     * Protected hook that lets a subclass change the loading dialog. The returned dialog replaces
     * mProgressDialog, so it must not return null when showLoading shows it.
     */
    protected Dialog showSmallDialog(Dialog smallDialog, Activity activity, String text) {
        return LoadingDialogHelper.showLoadingDialog(smallDialog, activity, text);
    }

    /**
     * Runs before onCreate, so the NFC handler and SDK API exist before any bridge handler is
     * registered.
     */
    public WebViewActivity() {
        nfcH5pluginHandler = NFC_ENABLE ? new NfcH5PluginHandler() : null;
        mAPI = QRSdk.getInstance().getSdkApi();

    }

    /**
     * Set true first thing in onDestroy; showLoading, the delayed toast cancel and pay check it so
     * that they skip work for a destroyed activity.
     */
    private boolean mDestroy = false;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. setPayResult(0) takes no
        // branch, because that method only acts on 2.
        setContentView(R.layout.activity_webview_main);
        setPayResult(0);

        StatusBarUtil2.setStatusBarColor(this, 0xFFe7e7e7);

        mDestroy = false;

        //是否打开芯片通道
        setNfcConnect(true, null);

        mViewProgess = findViewById(R.id.progress);
        mViewFail = findViewById(R.id.layout_load_fail);

        // Keeps the WebView both in the field, for the lifecycle methods, and in a short local
        // name for the setup below.
        BridgeWebView w = webView = (BridgeWebView) findViewById(R.id.webView);

        // Appends a fixed suffix to the platform's default user agent, so requests from this
        // WebView can be told apart from a plain browser.
        String userAgent = w.getSettings().getUserAgentString();
        userAgent += "; TKLC";
        w.getSettings().setUserAgentString(userAgent);
        initWebSetting(w.getSettings());

        Log.i(TAG, "UserAgent "+w.getSettings().getUserAgentString());

        // The default handler receives bridge messages whose handler name has no registration
        // below.
        w.setDefaultHandler(new BridgeHandlerBase());
        w.setWebChromeClient(new WebChromeClient() {
        });

        // The same activity object is exposed under two JavaScript names. On current Android only
        // methods annotated with @JavascriptInterface (backHome, showQRcode, goLogin, putToken,
        // pay) can be called through them.
        w.addJavascriptInterface(this, "pipClient");
        w.addJavascriptInterface(this, "tsmClient");

        // On load success the page's loading dialog is cancelled and the progress view is hidden.
        w.setOnLoadSuccess(new Runnable() {
            @Override
            public void run() {
                //load success
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                if (mViewProgess.getVisibility() == View.VISIBLE) {
                    mViewProgess.setVisibility(View.GONE);
                }
            }
        });
        // On load failure the fail layout is shown but the progress view is left as it is.
        w.setOnLoadFail(new Runnable() {
            @Override
            public void run() {
                //load fail
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                mViewFail.setVisibility(View.VISIBLE);
            }
        });
        // Both providers serialize fresh data to JSON on each request, so the page always gets
        // current device and user info.
        InfoPlugin infoPlugin = InfoPlugin.getInstance();
        infoPlugin.setInfo(new PhoneInfo() {
            @Override
            public String getInfo() {
                return JSON.toJSONString(QRSdk.getDeviceInfo(getApplicationContext()));
            }
        }, new UserInfo() {
            @Override
            public String getInfo() {
                return JSON.toJSONString(mAPI.getUserInfo());
            }
        });
        // Page storage is backed by a private preferences file. get returns null for a missing
        // key, and put commits synchronously and answers with JSON such as {"result":true} or
        // {"result":false}.
        final SharedPreferences store = getSharedPreferences("storeplugin", MODE_PRIVATE);
        StorePlugin.getInstance().setStore(new Store() {
            @Override
            public String get(String key) {
                return store.getString(key, null);
            }

            @Override
            public String put(String key, String value) {
                return "{\"result\":" + store.edit().putString(key, value).commit() + "}";
            }
        });
        // HttpPlugin must be initialized with the application context before it is registered and
        // the page can call it.
        HttpPlugin.getInstance().initialize(getApplicationContext());
        w.registerHandler("Infoplugin", infoPlugin);
        w.registerHandler("httpplugin", HttpPlugin.getInstance());
        w.registerHandler("storeplugin", StorePlugin.getInstance());

        // NFC methods are registered only when NFC is enabled, and they are all reached through
        // the single "nfch5plugin" handler name.
        if(NFC_ENABLE){
            nfcH5pluginHandler.registerHandler("getId", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function!=null) {
                        // Replies with the current tag id as hex in the form {"result":"<hex>"}.
                        function.onCallBack("{\"result\":\""+mNfcActivityHelper.getTagIdHex()+"\"}");
                    }
                }
            });

            nfcH5pluginHandler.registerHandler("connect", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // This local runnable shadows the static runCallback. It drops any old
                    // channel, opens a new one through NfcHelperImpl2 and then replies
                    // {"result":true}.
                    Runnable runCallback = new Runnable() {
                        @Override
                        public void run() {
                            if (mNfcChannel != null) {
                                mNfcChannel.release();
                                mNfcChannel = null;
                            }

                            NfcHelper.Channel channel = NfcHelperImpl2.getInstance(getApplicationContext()).getChannel();

                            mNfcChannel = channel;
                            if (function != null) {
                                function.onCallBack("{\"result\":true}");
                            }
                        }
                    };

                    //确保nfc链接成功后绑定
                    if (mNfcActivityHelper.isNfcConnected()) {
                        // Already connected: the channel is bound at once. Otherwise setNfcConnect
                        // is asked to run the same runnable once the connection is made.
                        runCallback.run();
                    } else {
                        setNfcConnect(true, runCallback);
                    }
                }
            });
            // Releases the channel and closes NFC, then re-arms the connection with no callback so
            // that a later tag can still connect.
            nfcH5pluginHandler.registerHandler("close", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    if (mNfcChannel != null) {
                        mNfcChannel.release();
                        mNfcChannel = null;
                    }
                    mNfcActivityHelper.closeNfc();
                    setNfcConnect(true, null);//推送初始化 通道
                    if (function != null) {
                        function.onCallBack("{\"result\":true}");
                    }
                }
            });

            nfcH5pluginHandler.registerHandler("hasFeatureNfc", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Hardware support and the enabled setting are two separate checks; the next
                    // handler reports whether NFC is switched on.
                    boolean isSupported = NfcActivityHelper2.isNfcSupported(getApplicationContext());
                    if (function!=null) {
                        function.onCallBack("{\"result\":"+isSupported+"}");
                    }
                }
            });

            nfcH5pluginHandler.registerHandler("isNfcEnable", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    final boolean isEnabled = NfcActivityHelper2.isNfcEnabled(getApplicationContext());
                    if (function!=null) {
                        function.onCallBack("{\"result\":"+isEnabled+"}");
                    }
                }
            });

            // Returns the same value as isNfcEnable, because it makes the same
            // NfcActivityHelper2.isNfcEnabled call.
            nfcH5pluginHandler.registerHandler("isAlipayNfcEnable", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    final boolean isEnable = NfcActivityHelper2.isNfcEnabled(getApplicationContext());
                    if (function!=null) {
                        function.onCallBack("{\"result\":"+isEnable+"}");
                    }
                }
            });
            nfcH5pluginHandler.registerHandler("isConnected", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Reports the helper's connection state, which is separate from whether
                    // connect has opened mNfcChannel.
                    final boolean isConnected = mNfcActivityHelper.isNfcConnected();
                    if (function!=null) {
                        function.onCallBack("{\"result\":"+isConnected+"}");
                    }
                }
            });
            // The request JSON carries the command as hex under "cmd", or under "apdu" when "cmd"
            // is empty. The reply is the response as hex; an IOException answers "0000", and
            // without an open channel the reply is {"result":null}.
            nfcH5pluginHandler.registerHandler("transceive", new MethodHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    byte[] result = null;
                    if (mNfcChannel != null) {
                        try {
                            JSONObject o = JSON.parseObject(data);
                            String cmd = o.getString("cmd");
                            if (TextUtils.isEmpty(cmd)) {
                                cmd = o.getString("apdu");
                            }

                            if (!TextUtils.isEmpty(cmd)) {
                                // Hex is turned into bytes for the channel, and the response bytes
                                // are turned back into hex for the page.
                                result = mNfcChannel.transceive(NfcHelperImpl2.hexToBytes(cmd));
                            }
                            if (function!=null) {
                                function.onCallBack("{\"result\":\""+NfcHelperImpl2.bytesToHex(result)+"\"}");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (function!=null){
                                function.onCallBack("{\"result\":\"0000\"}");
                            }
                        }
                    } else {
                        if (function!=null) {
                            //失败则，返回null
                            function.onCallBack("{\"result\":"+result+"}");
                        }
                    }
                }
            });

            w.registerHandler("nfch5plugin", nfcH5pluginHandler);
        }
        // The base class handles the request data first, then the alert is shown with this
        // activity as its context.
        w.registerHandler("alert", new AlertPlugin2() {
            @Override
            public void handler(String data, CallBackFunction function) {
                super.handler(data, function);
                super.showAlert(WebViewActivity.this);
            }
        });

        // Reads message, title, okButton and cancelButton from the request. It replies {"ok":true}
        // or {"cancel":true} depending on the button pressed; closing the dialog without a button
        // sends no reply.
        w.registerHandler("confirm", new BridgeHandlerBase() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject o = JSON.parseObject(data);
                    String message = o.getString("message");
                    String title = o.getString("title");
                    String ok = o.getString("okButton");
                    String cancel = o.getString("cancelButton");

                    AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle(title).setMessage(message).
                            setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (function != null) {
                                        function.onCallBack("{\"ok\":true}");
                                    }
                                }
                            }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (function != null) {
                                function.onCallBack("{\"cancel\":true}");
                            }
                        }
                    }).create();
                    dialog.show();
                    // Kept so that onDestroy can cancel a confirm dialog that is still showing.
                    mAlertDialog = dialog;
                } catch (Exception e) {
                    Log.e(TAG, "handler Exception", e);
                }
            }
        });
        w.registerHandler("pushWindow", new PushWindowPlugin() {
            @Override
            public void handler(String data, CallBackFunction function) {
                super.handler(data, function);
                Log.i("pushWindow", "PushWindow " + url + " " + closeCurrentWindow);

                if (!url.startsWith("http")) {
                    if (url.startsWith("/")) {
                        url = mHost + url;
                    } else {
                        url = mHost + "/" + url;
                    }
                }

                startNewActivity(url);

                // The page gets its reply before the current window finishes, when
                // closeCurrentWindow asks for that.
                callback(true);
                if (closeCurrentWindow) {
                    finish();
                }
            }
        });

        // Finishes this activity and sends no reply to the page.
        w.registerHandler("popWindow", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });

        // The dialog work is posted to the UI thread and skipped once the activity is destroyed.
        // The dialog can be cancelled by the user.
        w.registerHandler("showLoading", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroy) {
                            Log.i(TAG, "showLoading @"+this);
                            mProgressDialog = showSmallDialog(mProgressDialog, WebViewActivity.this, "");
                            mProgressDialog.setCancelable(true);
                        }
                    }
                });
            }
        });
        w.registerHandler("hideLoading", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "hideLoading @" + this);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            // The field is cleared so that the next showLoading passes null and
                            // gets a new dialog.
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                    }
                });
            }
        });

        // Request code 0 here must match the check in onActivityResult, which answers the stored
        // callback and may load frontUrl.
        w.registerHandler("tradePay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject o = JSON.parseObject(data);
                    String orderUrl = o.getString("orderUrl");
                    String frontUrl = o.getString("frontUrl");
                    Log.i(TAG, "tradePay "+orderUrl+" "+frontUrl);

                    startPayForResult(WebViewActivity.this, orderUrl, 0);

                    // Only the latest tradePay callback and front URL are kept; a second call
                    // before the result arrives replaces the first.
                    mPayCallback = function;
                    mFrontUrl = frontUrl;

                } catch (Exception e) {
                    Log.e(TAG, "handler Exception", e);
                }
            }
        });

        // The toast is always created with LENGTH_LONG. A positive duration in milliseconds
        // cancels it early: for example, 1500 cancels it after 1.5 s and only then replies
        // {"result":true}. A duration of zero or less replies at once.
        w.registerHandler("toast", new BridgeHandlerBase() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject o = JSON.parseObject(data);
                    String content = o.getString("content");
                    int duration = o.getIntValue("duration");
                    String type = o.getString("type");
                    final Toast toast = Toast.makeText(WebViewActivity.this, content, Toast.LENGTH_LONG);
                    toast.show();
                    mToast = toast;

                    if (duration > 0) {
                        // Runs on mHandler, so onDestroy's removeCallbacksAndMessages drops this
                        // pending cancel and its reply.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (toast != null && !mDestroy) {
                                    toast.cancel();
                                }
                                if (function != null) {
                                    function.onCallBack("{\"result\":true}");
                                }
                            }
                        }, duration);
                    } else {
                        if (function != null) {
                            function.onCallBack("{\"result\":true}");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "handler Exception", e);
                }
            }
        });

        mHasRunCallback = getIntent().getBooleanExtra(RUN_BACK_EXTRA, false);

        // Without a URL extra the activity shows its layout but loads no page.
        String url = getIntent().getStringExtra(URL_EXTRA);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * Applies JavaScript, file access, zoom and layout settings. From API 21 on it also allows
     * mixed HTTP/HTTPS content in compatibility mode.
     */
    private void initWebSetting(WebSettings webSettings) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mDensity = metrics.densityDpi;

        // Picks the default zoom from screen density: 240, 320 (XHIGH) and 213 (TV) give FAR, 120
        // gives CLOSE, and 160 or any other value, such as 480, gives MEDIUM.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * getClass() starts another instance of the same concrete subclass, which loads the URL from
     * the extra in its own onCreate.
     */
    protected void startNewActivity(String url) {
        Intent intent = new Intent(this, getClass());
        intent.putExtra(URL_EXTRA, url);
        startActivity(intent);
    }

    private CallBackFunction mPayCallback;

    /**
     * Tells the page through a bridge event each time the inherited NFC connection is made.
     */
    @Override
    public void onNfcConnected() {
        super.onNfcConnected();
        webView.sendEvent("h5NfcEvent");
    }

    public void loadUrl(String url) {
        mViewFail.setVisibility(View.GONE);
        mUrl = url;

        String domain = url;
        int idx = url.indexOf("?");
        // The cut keeps the "?" itself, since idx + 1 is exclusive, so URI.create sees an empty
        // query. A "?" at index 0 leaves the URL unchanged.
        if (idx > 0) {
            domain = url.substring(0, idx + 1);
        }
        String host = null;
        try {
            host = URI.create(domain).getHost();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "loadUrl bad uri " + domain, e);
        }
        if (host != null) {
            idx = domain.indexOf(host);
            int idx1 = domain.indexOf("/", idx + host.length());
            if (idx1 > 0) {
                mHost = domain.substring(0, idx1);
            } else {
                mHost = domain;
            }
        }

        Log.i(TAG, "loadUrl " + url + " " + mUrl + " "+mHost);

        webView.loadUrl(url);
    }

    private String mUrl;


    /**
     * Created on the thread that builds the activity and used for pay dialog timing and toast
     * delays. Message 2 closes the pay loading dialog, and other codes are only logged.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 2:
                        closeDialog();
                        break;
                    default:
                        Log.v(TAG, "unknown msg " + msg.what);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
    };

    private Toast mToast;

    private AlertDialog mAlertDialog;

    /**
     * mDestroy is set first so that queued runnables skip their work. Pending handler messages are
     * then removed and the page gets its "destroy" event while the WebView still exists. The
     * WebView is detached from its parent before destroy(), and super.onDestroy() runs last.
     */
    @Override
    public void onDestroy() {
        mDestroy = true;
        PAGE_TYPE = "";
        mHandler.removeCallbacksAndMessages(null);
        webView.sendEvent("destroy");
        if (mNfcChannel != null) {
            mNfcChannel.release();
            mNfcChannel = null;
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        if (mToast != null) {
            mToast.cancel();
        }
        if (webView != null) {
           webView.removeAllViews();
           ((ViewGroup) webView.getParent()).removeView(webView);
           webView.setTag(null);
           webView.clearHistory();
            webView.destroy();
          webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // After the base class resumes, the page receives a "resume" event; onPause sends "pause"
        // in the same way.
        super.onResume();
        webView.sendEvent("resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page's loading dialog is cancelled and cleared when the activity pauses, so it is
        // not left over a paused window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;

        }
        webView.sendEvent("pause");
    }

    private boolean goWebBackEnable = true;

    /**
     * The page always gets a "back" event first. WebView history is then used when goWebBackEnable
     * is set and there is a page to go back to; otherwise the activity's normal back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        webView.sendEvent("back");
        if (goWebBackEnable && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void backHome() {
        // JavaScript interface calls arrive off the main thread, so finish is posted to the UI
        // thread; the next two methods work the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    @JavascriptInterface
    public void showQRcode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the SDK's own QR intent when it provides one, or else opens QrcodeActivity
                // as single-top. This activity finishes even when the start fails.
                try {
                    if (QRSdk.getQrcodeIntent() == null) {
                        Intent intent = new Intent(WebViewActivity.this, QrcodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        WebViewActivity.this.startActivity(intent);
                    } else {
                        WebViewActivity.this.startActivity(QRSdk.getQrcodeIntent());
                    }

                } catch (Exception e) {
                    Log.e(TAG, "showQRcode startActivity fail", e);
                }
                finish();
            }
        });
    }

    @JavascriptInterface
    public void goLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QRSdk.startActivityLogin(WebViewActivity.this, null);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void putToken(final String s) {
        if (LogUtil.isEnable()) {
            Log.i(TAG, "putToken");
        }
        try {
            // Only the page of the origin that was loaded logs the user in.
            if (webView.isLoadedOrigin() && !TextUtils.isEmpty(s) && s.startsWith("{") && s.endsWith("}")) {
                JSONObject json = JSON.parseObject(s);
                JSONObject data = json.getJSONObject("data");
                Integer code = null;
                if ((code = data.getInteger("code")) != null) {
                    json = data;
                } else {
                    code = json.getInteger("code");
                    data = json;
                }
                if (code == 200) {
                    data = data.getJSONObject("data");
                    final String mobile = data.getString("mobile");
                    final String token = data.getString("token");
                    final String userId = data.getString("userId");
                    // A save result of 200 marks success and finishes the activity, -8 is passed
                    // to the SDK's error handler on the calling thread, and any other value shows
                    // a short toast.
                    int ret = QRSdk.getInstance().saveLogin(mobile, token, userId);
                    Log.i("ret===", String.valueOf(ret));
                    if (ret == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                // Both branches finish the activity; the static callback runs
                                // first only when this launch asked for it.
                                if (mHasRunCallback && runCallback != null) {
                                    runCallback.run();
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else if (ret == -8) {
                        mAPI.handleSaveLoginError();
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(WebViewActivity.this, "\u6388\u6743\u6ca1\u6709\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                                        Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                } else {
                    Log.w(TAG, "code err "+code);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception", e);
        }
    }

    private boolean paying;

    /**
     * Elapsed-realtime milliseconds of the last pay attempt that got past the duplicate check.
     */
    private long mPayTimestamp;
    private String mFrontUrl = null;

    /**
     * Ignored after destroy or when the loaded page is not from the origin that was first loaded.
     * A loading dialog is shown and scheduled to close after 3 s. Earlier close messages are
     * removed first so that they cannot cut the new dialog short.
     */
    @JavascriptInterface
    public void pay(String s) {
        try {
            if (mDestroy || !webView.isLoadedOrigin()) {
                Log.v(TAG, "Pay not run,Destroyed or page of another origin");
                return;
            }
            mHandler.removeMessages(2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog = LoadingDialogHelper.showLoadingDialog(dialog, WebViewActivity.this, "");
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                }
            });

            // Within 3 s of the last attempt the paying flag keeps its value; after that it is
            // re-read from the pay channel state. For example, a second tap at 2 s is blocked,
            // while a tap at 10 s is blocked only if the state is still 1.
            if (SystemClock.elapsedRealtime() - mPayTimestamp > 3000) {
                paying = PayChannelManager.getInstance().getPayState() == 1;
            }
            // Once 30 s have passed since the last attempt, a new pay always goes through whatever
            // the flag says.
            if (paying
                    && SystemClock.elapsedRealtime() - mPayTimestamp <= 30000
                    ) {
                Toast.makeText(this, "正在处理中,请不要重复点击",
                        Toast.LENGTH_SHORT).show();
                // This close message is queued after the posted show, so it closes the dialog that
                // was just opened.
                mHandler.sendEmptyMessage(2);
            } else {
                boolean hasAlipay = checkWeixin();

                Log.i(TAG, "pay "+s +" "+hasAlipay);

                paying = true;
                mPayTimestamp = SystemClock.elapsedRealtime();

                // The argument is Base64 of a JSON request. It is decoded here only to look for
                // the marker string tested below, and the original encoded string is what goes to
                // PayChannelManager.
                String json = new String(Base64.decode(s.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
                if (json.contains("wechat_app") && !hasAlipay) {
                    Toast.makeText(this, "未安装微信App", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(2);
                    paying = false;
                } else {

                    setResult(Activity.RESULT_OK);
                    PayChannelManager.getInstance().pay(this, webView, s);
                }
            }
        } catch (Exception e) {
            paying = false;
            e.printStackTrace();
            Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
            mHandler.sendEmptyMessage(2);
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
    }

    /**
     * Returns true only when the package lookup succeeds. NameNotFoundException and any other
     * Throwable give false.
     */
    private boolean checkWeixin() {
        boolean hasAlipay = true;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            if (pi == null) {
                hasAlipay = false;
            }
        } catch (Throwable e) {
            hasAlipay = false;
        }
        return hasAlipay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, the one tradePay uses, is handled. Result code 1 counts as success:
        // the stored callback gets {"result":true} and an http(s) frontUrl is loaded; any other
        // code replies {"result":false}.
        if (requestCode == 0) {
            Log.i(TAG, "onActivityResult resultCode="+resultCode);

            if (mPayCallback != null) {
                mPayCallback.onCallBack("{\"result\":"+(resultCode == 1)+"}");
            }

            if (resultCode == 1) {
                if (!TextUtils.isEmpty(mFrontUrl) && mFrontUrl.startsWith("http")) {
                    loadUrl(mFrontUrl);
                }
            }
        }
    }

    /**
     * 设置支付结果
     *
     * @param payResult
     */
    public void setPayResult(int payResult) {
        // Only a result of 2 acts: it steps the WebView back one page when it has history. Every
        // other value does nothing.
        if (payResult == 2) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * 支付请求
     * @param activity
     * @param orderUrl
     */
    protected abstract void startPayForResult(Activity activity, String orderUrl, int requestCode);

}
