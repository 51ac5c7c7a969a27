/*
 * Shows the user's payment QR code and keeps it current: refreshTask reruns refreshQrCode every
 * minute through the main-thread handler, onResume refreshes at once, and taps trigger a refresh
 * no more than once every three seconds using lastRefreshTime. refreshQrCode paints the balance,
 * then on an AsyncTask syncs card info, asks QRSdk for a code, and either turns the base64 payload
 * into a bitmap or picks a status panel (low balance, closing, close-failure) from the card status
 * and return code. Each show/hide helper sets that panel's visibility and hides or reveals the QR
 * and tips panels to match. Recharge and detail pages open WebViewActivity with a login URL built
 * on a background thread. While open, the window stays on, blocks screen capture and runs at full
 * brightness.
 */
package com.syrifen.qrcodesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrifen.qrcodesdk.view.StatusBarUtil2;
import com.syrifen.qrlib.QRSdk;
import com.syrifen.qrlib.QRSdkApi;
import com.syrifen.qrlib.crypto.DeviceInfo;
import com.syrifen.qrlib.http.SessionManager;
import com.youth.banner.Banner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

import okio.ByteString;

/**
 * 显示自己的二维码界面
 */
public class QrcodeActivity extends Activity implements OnClickListener {
    /**
     * Log tag, used only when logging the length of the base64 QR payload.
     */
    private static final String TAG = "QR";

    private ImageView qrcodeImage;
    private TextView qrcodeText;
    private DisplayMetrics displayMetrics;// 屏幕尺寸
    private int qrSize; // 二维码的大小
    /**
     * Wall-clock milliseconds of the last refresh; the tap handlers compare against it to require
     * a gap of more than 3000 ms between manual refreshes.
     */
    private long lastRefreshTime;
    private TextView balanceText, tipText;
    /**
     * Filled with the balance in yuan, e.g. 1234 cents gives "当前余额12.34元"; the four-character
     * prefix is why every span on this text starts at index 4.
     */
    private String balanceFormat = "当前余额%.2f元";
    private View balanceLowLayout;
    /**
     * Decoded once in onCreate and put into the QR image view, which is then hidden, whenever the
     * code request fails.
     */
    private Bitmap placeholderBitmap;
    private TextView closeFailTip1, closeFailTip2;
    private ImageView closeFailIcon;
    /**
     * Created on the main thread with the activity, so posted runnables run on the UI thread;
     * onDestroy clears everything it holds.
     */
    private Handler handler = new Handler();
    private View qrcodeLayout, closeFailLayout, tipsLayout, closingLayout;
    private Button changerButton;
    private ImageView cardLogoImage;
    /**
     * Fetched once when the activity is constructed and reused for balance, sync state and
     * disabled-message lookups.
     */
    private QRSdkApi sdkApi = QRSdk.getInstance().getSdkApi();

    private String cardLogoUrl;
    /**
     * Static, so the value from the most recent onCreate with extras is shared by all instances
     * and stays after the activity finishes.
     */
    public static String cardIcon;
    private String cardCity;
    private TextView cardCityText;
    private ImageView cardLogoView;
    private Banner topBanner, bottomBanner;
    /**
     * Written by showCloseFailTip when it pulls the hotline out of the tip text, and read by
     * dialClickListener.
     */
    private String phoneNumber;
    private Intent intent;
    private Bundle extras;

    private LinearLayout backLayout;
    private TextView moreServeText, wuxiText, clickRefreshText, clickQrText;
    private ImageView refreshIcon;
    private View dashLine;
    /**
     * Limits the detail page to one automatic opening per activity instance, even though the
     * closed-account result comes back on every minute's refresh.
     */
    private boolean detailPageShown;

    /**
     * Reposts itself with the delay refreshQrCode returns (always 60000 ms), so one post starts a
     * loop that runs until removeCallbacks stops it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            long delay = refreshQrCode();
            handler.postDelayed(this, delay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_qrcode);
        // Keeps the screen on while the code is displayed, turns it on when shown, and FLAG_SECURE
        // keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        StatusBarUtil2.setColor(this, Color.parseColor("#004EA2"));
        // 255 maps to a window brightness of 1.0 in setScreenBrightness, overriding the system
        // setting for this window only.
        setScreenBrightness(this, 255);
        Display display = getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The code is square at 42% of screen height, e.g. 1920 px gives 806 px; the same value
        // sizes the image view and the generated bitmap.
        qrSize = (int) (displayMetrics.heightPixels * 0.42f);
        placeholderBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.closefuceng);

        // 接收数据
        cardLogoImage = (ImageView) findViewById(R.id.tv_card_info);
        cardCityText = (TextView) findViewById(R.id.tv_card_city);
        cardLogoView = (ImageView) findViewById(R.id.tv_card_logo);
        intent = getIntent();
        extras = intent.getExtras();
        // Without extras the three card fields stay null, and the Glide and city-text branches
        // below skip or clear their views.
        if (extras != null) {
            cardLogoUrl = extras.getString("card_logo_url");
            cardIcon = extras.getString("card_icon");
            cardCity = extras.getString("card_city");
        }

        if (null != cardLogoUrl) {
            Glide.with(this).load(cardLogoUrl)
                    .placeholder(R.drawable.no_image_bg)
                    .centerCrop()
                    .into(cardLogoImage);
        }
        if (null != cardIcon) {
            Glide.with(this).load(cardIcon)
                    .placeholder(R.drawable.no_image_bg)
                    .centerCrop()
                    .into(cardLogoView);
        }
        if (null != cardCity) {
            // City strings containing "电子" are shown unchanged; any other is prefixed, so "X"
            // becomes "示例卡-X".
            if (cardCity.contains("电子")) {
                cardCityText.setText(cardCity);
            } else {
                cardCityText.setText(String.format("示例卡-%s", cardCity));
            }
        } else {
            cardCityText.setText("");
        }

        changerButton = (Button) findViewById(R.id.bt_changer);
        changerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openRechargePage();
            }
        });

        // The close-failure panel is optional in the layout, so its text views are looked up only
        // when it exists; the icon is looked up from the whole activity.
        closeFailLayout = findViewById(R.id.layout_close_fail);
        if (closeFailLayout != null) {
            closeFailTip1 = (TextView) closeFailLayout.findViewById(R.id.tv_close_fail__tip1);
            closeFailTip2 = (TextView) closeFailLayout.findViewById(R.id.tv_close_fail__tip2);
            closeFailIcon = (ImageView) findViewById(R.id.iv_close_fail_1);
        }
        qrcodeLayout = findViewById(R.id.layout_qrcode);
        closingLayout = findViewById(R.id.layout_closeing);
        balanceLowLayout = findViewById(R.id.layout_bal_low);
        tipsLayout = findViewById(R.id.layout_tips);
        topBanner = (Banner) findViewById(R.id.convenientBanner);
        bottomBanner = (Banner) findViewById(R.id.convenientBanner_bottom);
        // Both banners get a height of 21% of screen width, e.g. 1080 px gives 226 px; the casts
        // require their parent to be a RelativeLayout.
        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) topBanner.getLayoutParams();
        topLp.height = (int) (displayMetrics.widthPixels * 0.21f);
        topBanner.setLayoutParams(topLp);
        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomBanner.getLayoutParams();
        bottomLp.height = (int) (displayMetrics.widthPixels * 0.21f);
        bottomBanner.setLayoutParams(bottomLp);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        moreServeText = (TextView) findViewById(R.id.tv_more_serve);
        wuxiText = (TextView) findViewById(R.id.tv_wuxi);
        clickRefreshText = (TextView) findViewById(R.id.tv_click_refresh);
        clickQrText = (TextView) findViewById(R.id.tv_click_qr);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);

        dashLine = findViewById(R.id.dash_line);
        // Draws the dash line in a software layer instead of a hardware-accelerated one.
        dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Must run after the views above are found, since every listener it sets dereferences one
        // of them.
        setupClickListeners();

        Log.i("==widthPixels===", "==" + displayMetrics.widthPixels);
        Log.i("==qrW===", "==" + qrSize);

        Log.i("==heightPixels===", "==" + displayMetrics.heightPixels);

        qrcodeText = (TextView) findViewById(R.id.tv_qrcode);
        qrcodeText.setText(""); //初始化占位
        // The activity itself is the listener here and for the image and both tips, so all four
        // share the rate-limited refresh in onClick.
        qrcodeText.setOnClickListener(this);
        qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        RelativeLayout.LayoutParams qrLp = (RelativeLayout.LayoutParams) qrcodeImage.getLayoutParams();
        qrLp.height = qrSize;
        qrLp.width = qrSize;
        qrcodeImage.setLayoutParams(qrLp);
        qrcodeImage.setOnClickListener(this);

        View closeView = findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View logoView = findViewById(R.id.iv_logo);
        if (logoView != null) {
            logoView.setOnClickListener(detailClickListener);
        }
        View moreView = findViewById(R.id.view_more);
        if (moreView != null) {
            moreView.setOnClickListener(detailClickListener);
        }
        View moreTextView = findViewById(R.id.tv_more);
        if (moreTextView != null) {
            moreTextView.setOnClickListener(detailClickListener);
        }
        balanceText = (TextView) findViewById(R.id.tv_balance);
        View viewById = findViewById(R.id.tv_tip1);
        viewById.setOnClickListener(this);
        View viewById2 = findViewById(R.id.tv_tip2);
        viewById2.setOnClickListener(this);
        tipText = (TextView) viewById2;
        // Starts a background sync when the SDK reports it is not synced; nothing waits for it, so
        // the first refresh from onResume runs independently of it.
        if (!sdkApi.isSynced()) {
            // 尝试同步
            new AsyncTask<Void, Integer, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    sdkApi.sync();
                    return null;
                }
            }.execute();
        }

        // 定时更新二维码 每分钟更新一次
        handler.postDelayed(refreshTask, 1 * 60 * 1000);
    }

    /**
     * Wires the back, more-services, store and refresh controls; the two refresh texts repeat the
     * three-second rule from onClick.
     */
    private void setupClickListeners() {
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreServeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailPage();
            }
        });

        wuxiText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page only when this process's name differs from that package;
                // getProcessName returns "" when the pid is not found, which also leads to the
                // store.
                if (!getProcessName(QrcodeActivity.this).equals("com.wxsmk.wuxi")) {
                    openMarket("com.wxsmk.wuxi", null);
                }
            }
        });

        clickRefreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing lastRefreshTime first makes the elapsed value inside refreshQrCode
                // large, and refreshQrCode then sets it to the current time anyway.
                if (System.currentTimeMillis() - lastRefreshTime > 3000) {
                    lastRefreshTime = 0;
                    refreshQrCode();
                } else {
                    tipText.setText("请稍后刷新");
                }
            }
        });

        clickQrText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastRefreshTime > 3000) {
                    lastRefreshTime = 0;
                    refreshQrCode();
                } else {
                    tipText.setText("请稍后刷新");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes immediately, then removes any pending refreshTask, including the one posted in
        // onCreate, before posting again, so only one minute loop runs after each resume.
        refreshQrCode();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1 * 60 * 1000);
    }

    @Override
    protected void onPause() {
        // Stops the minute loop while the activity is not visible; a pending resetHintTask is left
        // to fire.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable and message, including resetHintTask and any
        // refreshTask still queued.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 打开充值页面
     */
    private void openRechargePage() {
        // Builds the recharge URL and launches the web page from a background thread, so the
        // auth-code callback and user-info lookup run off the UI thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Intent intent = new Intent(QrcodeActivity.this, WebViewActivity.class);
                    // 获取页面打开需要的数据
                    String loginUrl = QrCodeConfig.getLoginUrl() + "&page=recharge";
                    QRSdkApi sessionManager = SessionManager.getInstance();
                    Map<String, Object> map = sessionManager.getUserInfo();
                    String systemId = QrCodeConfig.getSystemId(); // 系统id
                    String authCode = CallBackAuthCodeUtil.getInstance().doCallBackMethod(systemId); // 鉴权
                    // Stores the auth code into the map returned by getUserInfo.
                    map.put("auth_code", authCode);
                    String phoneNo = String.valueOf(map.get("userId"));
                    String mobilePhone = String.valueOf(map.get("mobile"));
                    // String.valueOf turns a missing key into the text "null", so a user-info map
                    // without cityId puts "null" into the URL.
                    String cityCode = String.valueOf(map.get("cityId"));
                    String appId = String.valueOf(map.get("clientId"));
                    String url = null;

                    try {
                        // If formatting throws, the intent still starts, only without a "url"
                        // extra.
                        url = String.format(loginUrl,
                                cityCode,
                                QrCodeSdk.appId,
                                authCode
                                , systemId
                        );

                        intent.putExtra("url", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A static field set before the start call, so WebViewActivity can tell which
                    // page it was opened for.
                    WebViewActivity.PAGE_TYPE = "PAGE_RECHARGE";
                    startActivityForResult(intent, 10002);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    // 打开详情页面
    private void openDetailPage() {
        // Same steps as openRechargePage but with the base login URL unchanged and PAGE_TYPE set
        // to the detail page.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Intent intent = new Intent(QrcodeActivity.this, WebViewActivity.class);
                    // 获取页面打开需要的数据
                    String loginUrl = QrCodeConfig.getLoginUrl();
                    QRSdkApi sessionManager = SessionManager.getInstance();
                    Map<String, Object> map = sessionManager.getUserInfo();
                    String systemId = QrCodeConfig.getSystemId(); // 系统id
                    String authCode = CallBackAuthCodeUtil.getInstance().doCallBackMethod(systemId); // 鉴权
                    map.put("auth_code", authCode);
                    String phoneNo = String.valueOf(map.get("userId"));
                    String mobilePhone = String.valueOf(map.get("mobile"));
                    String cityCode = String.valueOf(map.get("cityId"));
                    String appId = String.valueOf(map.get("clientId"));
                    String url = null;

                    try {
                        url = String.format(loginUrl,
                                        cityCode,
                                        QrCodeSdk.appId,
                                        authCode
                                , systemId
                        );

                        intent.putExtra("url", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebViewActivity.PAGE_TYPE = "PAGE_DETAIL";
                    startActivityForResult(intent, 10002);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private long refreshQrCode() {
        long delay = 60 * 1000;
        long elapsed = System.currentTimeMillis() - lastRefreshTime;
        // Recording the time here is what makes taps within the next three seconds show the "wait"
        // hint.
        lastRefreshTime = System.currentTimeMillis();
        tipText.setText("正在刷新");
        qrcodeText.setText("正在加载...");
        // Cancels a pending resetHintTask so it cannot overwrite the "refreshing" hint set just
        // above.
        handler.removeCallbacks(resetHintTask);
        // The balance is in cents: 950 gives 9.50, shown in red since it is under 10; 1000 gives
        // 10.00, shown in blue.
        String balance = String.format(balanceFormat, sdkApi.getBalance() / 100.0d);
        SpannableString sb = new SpannableString(balance);
        if (sdkApi.getBalance() / 100.0f >= 10) {
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0078d7")), 4,
                    balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4,
                    balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Makes the amount tappable to open recharge; the LinkMovementMethod set below is what
        // lets a TextView pass taps to clickable spans.
        sb.setSpan(new ClickListenerSpan(balanceClickListener), 4, balance.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(sb);
        balanceText.setMovementMethod(LinkMovementMethod.getInstance());
        balanceText.setVisibility(View.VISIBLE);

        // 获取二维码
        new AsyncTask<Void, Integer, Void>() {
            // Stays -1 unless the card turns out inactive or disabled during an online sync, so
            // the card-status switch below runs only in that case.
            int cardStatus = -1;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Card info is synced only when a network is available; the code request below
                    // is made online or offline.
                    if (DeviceInfo.isNetworkAvailable(QrcodeActivity.this)) {
                        QRSdkApi sessionManager = SessionManager.getInstance();
                        sessionManager.syncCardInfo();
                        if (!sessionManager.isCardActive() || sessionManager.isDisabled()) {
                            // The token is disabled before the status is read, so no code is
                            // issued for an inactive or disabled card.
                            QRSdk.disableToken();
                            cardStatus = sessionManager.getCardStatus();
                        }
                    }
                    // A null map leaves the screen showing "loading"; a missing "ret" fails at
                    // unboxing and the outer catch only prints the error.
                    final Map<String, Object> retCode = QRSdk.getQRCode();
                    if (null != retCode) {
                        final int retCode1 = (Integer) retCode.get("ret");
                        Log.i("ret=====", "" + retCode1);
                        Log.i("cardState=====", "" + cardStatus);
                        if (retCode1 != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hidden behind the hint text so the previous, now invalid
                                    // code is no longer on screen.
                                    qrcodeImage.setImageBitmap(placeholderBitmap);
                                    qrcodeImage.setVisibility(View.INVISIBLE);
                                    String hintMessage = null;
                                    // The server's disabled message wins; the local text for the
                                    // return code is used only when that is absent or empty.
                                    if (sdkApi.isDisabled()) {
                                        // 自定义定的乘车码提示信息
                                        hintMessage = sdkApi.getDisabledMessage();
                                    }
                                    if (TextUtils.isEmpty(hintMessage)) {
                                        // 本地提示信息
                                        hintMessage = QRSdk.getLocalRetCodeMessage(retCode1);
                                    }
                                    //补充刷新余额
                                    String balance = String.format(balanceFormat, sdkApi.getBalance() / 100.0d);
                                    // Balance is repainted on the UI thread after the background
                                    // calls, so the value read by getBalance at this point is the
                                    // one shown.
                                    SpannableString sb = new SpannableString(balance);
                                    if (sdkApi.getBalance() / 100.0f >= 10) {
                                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0078d7")), 4,
                                                balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4,
                                                balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    sb.setSpan(new ClickListenerSpan(balanceClickListener), 4, balance.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    balanceText.setText(sb);
                                    balanceText.setMovementMethod(LinkMovementMethod.getInstance());

                                    qrcodeText.setText(hintMessage);
                                    tipText.setText("刷新失败");

                                    // Cases that return skip the return-code switch below; the
                                    // default case shows a generic failure and then falls through
                                    // to it, which may replace that panel.
                                    if (cardStatus > 0) {
                                        switch (cardStatus) {
                                            case 4: // 卡已冻结
                                                showCloseFailTip("电子卡冻结", "您的电子卡已被冻结，\n如需帮助，请联系客服0123-45678900");
                                                return;
                                            case 5: // 卡退款中
                                                showCloseFailTip("退款中", "当前卡状态正在退款中，请耐心等待");
                                                return;
                                            // Status 3 opens the detail page only once per
                                            // instance, guarded by detailPageShown.
                                            case 3:
                                                if (!detailPageShown) {
                                                    detailPageShown = true;
                                                    openDetailPage();
                                                }
                                                return;
                                            case 2: // 卡注销中
                                                showClosingLayout();
                                                return;
                                            case 6: // 退卡审核失败
                                                showCloseFailTip("退卡审核失败", "可能是因为您的余额已透支，\n如需帮助，请联系客服0123-45678900");
                                                return;
                                            default:
                                                showCloseFailTip("", hintMessage);
                                                break;
                                        }
                                    }

                                    // CODE_ACCOUNT_BAL_LOW shows the low-balance layout,
                                    // CODE_ACCOUNT_CLOSED opens the detail page,
                                    // CODE_ACCOUNT_CLOSEING shows the closing layout, and
                                    // CODE_ACCOUNT_CLOSED_FAIL shows the refund-review failure.
                                    // CODE_LOGIN_STATE_FAIL disables the token before showing the
                                    // hint.
                                    switch (retCode1) {
                                        // 余额不足
                                        case QRSdk.CODE_ACCOUNT_BAL_LOW:
                                            showBalanceLowLayout();
                                            break;
                                        case QRSdk.CODE_ACCOUNT_CLOSED: {
                                            if (!detailPageShown) {
                                                detailPageShown = true;
                                                openDetailPage();
                                            }
                                            break;
                                        }
                                        case QRSdk.CODE_ACCOUNT_CLOSEING: {
                                            showClosingLayout();
                                            break;
                                        }
                                        case QRSdk.CODE_ACCOUNT_CLOSED_FAIL: {
                                            showCloseFailTip("退卡审核失败", "可能是因为您的余额已透支，\n如需帮助，请联系客服0123-45678900");
                                            break;
                                        }
                                        case QRSdk.CODE_LOGIN_STATE_FAIL: {
                                            QRSdk.disableToken();
                                            showCloseFailTip("", hintMessage);
                                        }
                                        break;
                                        default: {
                                            showCloseFailTip("", hintMessage);
                                        }
                                        break;
                                    }
                                }
                            });
                        } else {
                            // A missing "exp" fails at unboxing and the catch below ends the task
                            // without touching the UI.
                            final String qr = (String) retCode.get("qrcode");
                            final int exp = (Integer) retCode.get("exp");
                            // An empty payload leaves the screen in its "loading" state until the
                            // next refresh.
                            if (!TextUtils.isEmpty(qr)) {
                                if (LogUtil.isEnable()) {
                                    Log.i(TAG, "QR base64 length = " + qr.length());
                                }
                                // ISO-8859-1 maps each byte 0–255 to one char, so the decoded
                                // bytes reach the QR encoder unchanged; decodeBase64 returns null
                                // on invalid input, which ends in the catch below.
                                final String rawData = new String(ByteString.decodeBase64(qr).toByteArray(),
                                        Charset.forName("iso8859-1"));

                                // The bitmap is built on the background thread, and only the
                                // finished image is handed to the UI thread.
                                final Bitmap bitmap = QrBitmapGenerator.createQrBitmap(QrcodeActivity.this,
                                        qrSize, qrSize, rawData);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //补充刷新余额
                                        String balance = String.format(balanceFormat, sdkApi.getBalance() / 100.0d);
                                        SpannableString sb = new SpannableString(balance);
                                        if (sdkApi.getBalance() / 100.0f >= 10) {
                                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#0078d7")), 4,
                                                    balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        } else {
                                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4,
                                                    balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        }
                                        sb.setSpan(new ClickListenerSpan(balanceClickListener), 4, balance.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        balanceText.setText(sb);
                                        balanceText.setMovementMethod(LinkMovementMethod.getInstance());
                                        // Swaps the hint text for the image, then marks the
                                        // refresh as done.
                                        qrcodeText.setVisibility(View.INVISIBLE);
                                        qrcodeText.setText("");
                                        qrcodeImage.setVisibility(View.VISIBLE);
                                        qrcodeImage.setImageBitmap(bitmap);
                                        tipText.setText("已经刷新");
                                        clickRefreshText.setVisibility(View.GONE);
                                        clickQrText.setText("已刷新");

                                        // Only onFinish is used: after two seconds it restores the
                                        // refresh prompts hidden or changed just above.
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                clickQrText.setVisibility(View.VISIBLE);
                                                refreshIcon.setVisibility(View.VISIBLE);
                                                clickRefreshText.setVisibility(View.VISIBLE);
                                                clickQrText.setText("请点击二维码进行");
                                            }
                                        }.start();

                                        // Replaces the "refreshed" hint with the auto-refresh
                                        // notice after five seconds unless a new refresh cancels
                                        // it first.
                                        handler.postDelayed(resetHintTask, 5000);
                                        if (qrcodeLayout != null)
                                            qrcodeLayout.setVisibility(View.VISIBLE);
                                        // A successful code clears the low-balance and closing
                                        // panels, and showTips clears the close-failure panel.
                                        hideBalanceLowLayout();
                                        hideClosingLayout();
                                        showTips();
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure inside the task, including the unboxing and decoding cases
                    // above, is only printed.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        // The returned delay is always 60000 ms, regardless of whether the request succeeds.
        return delay;
    }

    /**
     * Attached to the balance amount through ClickListenerSpan.
     */
    private View.OnClickListener balanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openRechargePage();
        }
    };

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; phoneNumber must already be set
     * by showCloseFailTip.
     */
    private View.OnClickListener dialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(phoneIntent);
        }
    };

    /**
     * Shared by the logo, "more" view and "more" text, each attached only when present in the
     * layout.
     */
    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDetailPage();
        }
    };

    /**
     * Posted five seconds after a successful refresh and removed at the start of the next one.
     */
    private Runnable resetHintTask = new Runnable() {

        @Override
        public void run() {
            tipText.setText("每分钟自动刷新，连续使用请刷新");
        }
    };

    /**
     * Switches to the close-failure panel: sets the title and message, makes the hotline tappable
     * for the frozen and review-failed titles, picks an icon from the title, and hides the other
     * panels.
     */
    private void showCloseFailTip(String tip1, String tip2/*热线或者失败原因*/) {
        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
        if (closeFailLayout != null) {
            if (null != closeFailTip1) {
                closeFailTip1.setText(tip1);
            }
            if (closeFailTip2 != null) {
                // 冻结-拨打客服热线
                if (tip1.contains("冻结") || tip1.contains("退卡审核失败")) {
                    // The number runs from the first '0' to the end of tip2, so these titles need
                    // a message that contains a '0' and puts no other '0' before the number.
                    phoneNumber = tip2.substring(tip2.indexOf("0"), tip2.length()); // 获取号码
                    SpannableString sb = new SpannableString(tip2);
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#1ba0ff")), tip2.indexOf("0"), tip2.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    sb.setSpan(new ClickListenerSpan(dialClickListener), tip2.indexOf("0"), tip2.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    closeFailTip2.setText(sb);
                    closeFailTip2.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    closeFailTip2.setText(tip2);
                }
            }

            // The icon is chosen by substring of the title, checked in order: frozen, refunding,
            // review failed, anything else.
            if (null != closeFailIcon) {
                // 冻结-拨打客服热线
                if (tip1.contains("冻结")) {
                    closeFailIcon.setBackgroundResource(R.drawable.ico_dongjie);
                } else if (tip1.contains("退款中")) {
                    closeFailIcon.setBackgroundResource(R.drawable.ico_return_money);
                } else if (tip1.contains("退卡审核失败")) {
                    closeFailIcon.setBackgroundResource(R.drawable.ico_return_fail);
                } else { // 其他显示异常图标
                    closeFailIcon.setBackgroundResource(R.drawable.ico_other_error);
                }
            }
            if (closingLayout != null) {
                closingLayout.setVisibility(View.GONE);
            }
            if (balanceLowLayout != null) {
                balanceLowLayout.setVisibility(View.GONE);
            }
            // Shown last, after the closing and low-balance panels are hidden, and the QR panel is
            // hidden as well.
            closeFailLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.INVISIBLE);
            if (qrcodeLayout != null)
                qrcodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used after a successful code to replace a failure panel with the normal tips.
     */
    private void showTips() {
        if (closeFailLayout != null && closeFailLayout.getVisibility() == View.VISIBLE) {
            closeFailLayout.setVisibility(View.GONE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() != View.VISIBLE) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the closing panel if it is showing and brings the tips back if they are not visible.
     */
    private void hideClosingLayout() {
        if (closingLayout != null && closingLayout.getVisibility() == View.VISIBLE) {
            closingLayout.setVisibility(View.GONE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() != View.VISIBLE) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the QR, low-balance and close-failure panels and shows the closing one; the tips are
     * hidden whether or not the layout has a closing panel.
     */
    private void showClosingLayout() {
        if (qrcodeLayout != null)
            qrcodeLayout.setVisibility(View.GONE);
        if (closingLayout != null) {
            if (balanceLowLayout != null) {
                balanceLowLayout.setVisibility(View.GONE);
            }
            if (closeFailLayout != null) {
                closeFailLayout.setVisibility(View.GONE);
            }
            closingLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.INVISIBLE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors showClosingLayout, with the low-balance panel as the one shown.
     */
    private void showBalanceLowLayout() {
        if (qrcodeLayout != null) {
            qrcodeLayout.setVisibility(View.GONE);
        }
        if (balanceLowLayout != null) {
            if (closingLayout != null) {
                closingLayout.setVisibility(View.GONE);
            }
            if (closeFailLayout != null) {
                closeFailLayout.setVisibility(View.GONE);
            }
            balanceLowLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.INVISIBLE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the low-balance panel if it is showing and brings the tips back, as on a successful
     * refresh.
     */
    private void hideBalanceLowLayout() {
        if (balanceLowLayout != null && balanceLowLayout.getVisibility() == View.VISIBLE) {
            balanceLowLayout.setVisibility(View.GONE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() != View.VISIBLE) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改页面亮度
     */
    public void setScreenBrightness(Context context, int num) {
        // The context must be an Activity; -1 hands brightness back to the system, any other value
        // is clamped to at least 1 and scaled, e.g. 255 gives 1.0 and 128 gives about 0.5.
        Window localWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (num == -1) {
            localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int i = num;
            if (i <= 0) {
                i = 1;
            }
            localLayoutParams.screenBrightness = (i / 255.0F);
        }
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * Renders a string as a QR image of the given size with QRGen, decoding the encoded image
     * bytes into a Bitmap; the latest result is kept in a static field.
     */
    public static class QrBitmapGenerator {
        private static Bitmap lastBitmap;

        public static Bitmap createQrBitmap(Context context, int width, int height,
                                            String qr) {
            System.out.println("qr len=" + qr.getBytes().length);
            ByteArrayOutputStream qrbit = QRCode.from(qr).withSize(width, height).stream();
            lastBitmap = BitmapFactory.decodeByteArray(qrbit.toByteArray(), 0,
                    qrbit.toByteArray().length);
            return lastBitmap;
        }

    }

    /**
     * Routes span taps to an ordinary click listener; the empty updateDrawState drops the default
     * underline and link colour, so the ForegroundColorSpan colour set with it is what shows.
     */
    class ClickListenerSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 不使用默认的链接样式
        }
    }

    /**
     * Handles taps on the hint text, the QR image and both tips: refreshes only when more than
     * 3000 ms have passed since the last refresh, otherwise asks the user to wait.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastRefreshTime > 3000) {
            lastRefreshTime = 0;
            refreshQrCode();
        } else {
            tipText.setText("请稍后刷新");
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, returning "" when
     * no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningProcesses =am.getRunningAppProcesses();
        Iterator iterator = runningProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (info.pid == pid)
                return info.processName;
        }
        return "";
    }

    /**
     * Opens the store details page for pkgName, limited to targetPkgName when that is given; an
     * empty pkgName does nothing, and a launch failure such as no matching app is caught and
     * printed.
     */
    public void openMarket(String pkgName, String targetPkgName) {
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(targetPkgName)) {
                    intent.setPackage(targetPkgName);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
