/*
 * Shows a transit QR code, refreshes it on a timer and on tap, and shows an error panel with an
 * action button when no code can be made. onCreate wires the views and posts updateQrCodeRunnable.
 * updateQrCode asks QrCodeService for a bitmap in a dm background task, fetches the card status
 * when none comes back, and posts the outcome to the main-thread handler. Success shows the
 * bitmap, switches the hint to a tap prompt after 3 s and queues the next refresh in 60 s; failure
 * maps mGenErrCode or mCardStatus to a message. The button acts on mGenErrCode, and window
 * brightness is forced to full after the original value is saved.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.CommonUtils;
import com.syrifen.cloudcard.ui.widget.statusbar.StatusBarUtil;
import com.syrifen.qrcode.api.QrCodeService;
import com.bumptech.glide.Glide;

import java.util.Map;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Keeps all refresh state on the activity; mHandler is created while the activity is constructed
 * on the main thread, so every view update and scheduled refresh runs there.
 */
public class QrcodeActivity extends BaseActivity {
    private String TAG = QrcodeActivity.class.getSimpleName();
    private TextView mCardCityName;// 公交卡城市名称
    private ImageView mCardLogo;// 公交卡logo
    private ImageView mCardInfo;// 公交卡信息图片
    private View mQrTextGroupView;// 刷新二维码提示所在布局
    private TextView mQrUpdateTextView;// 刷新二维码文字
    private ImageView mQrUpdateImageView;// 刷新二维码圆圈图标
    private View mQrView;// 二维码图片外层容器
    private ImageView mQrImageView;// 二维码图片显示View
    private View mQrLayoutView;// 状态提示布局
    private ImageView mQrStateImageView;// 状态提示-图片
    private TextView mQrStateTextView;// 状态提示-文字
    private Button mQrButton;// 进行操作

    /**
     * Window brightness read in onCreate before it is raised; resetAppBrightness writes it back.
     */
    private float screenBrightness = 0F;
    /**
     * Card status from the REST API, fetched only when no bitmap was produced; -1 marks a
     * successful generation, and values 2 to 6 select messages in updateQrCode.
     */
    private int mCardStatus = -1;
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy; posted UI runnables check it so late results from background tasks leave
     * the views alone.
     */
    private boolean mDestroyed;
    /**
     * Result of the last generation, written in the done callback and read by the runnable it
     * posts; null means the attempt failed.
     */
    private Bitmap mQrBitmap;
    /**
     * Start time of the latest generation attempt, set whether or not it succeeds; both tap
     * handlers compare against it for the 3-second throttle.
     */
    private long genQrCodeUpdateTime;
    /**
     * 最小刷新二维码间隔
     */
    private final static long MIN_UPDATE_QR_MILLI_TIME = 3 * 1000;
    /**
     * 自动刷新二维码间隔
     */
    private final static long AUTO_UPDATE_QR_MILLI_TIME = 60 * 1000;

    private String cityName;

    /**
     * Error code from the last getQRCode or busAuth result, null after a success. It is written on
     * dm background threads and read on the main thread, hence volatile; it drives both the panel
     * text and the button's action.
     */
    private volatile String mGenErrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        StatusBarUtil.setColor(this, CommonUtils.getColor(this, R.color.background_blue), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Must run before changeAppBrightness at the end of onCreate, otherwise the saved value
        // would be the forced full brightness.
        screenBrightness = getAppBrightness(this);

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.layout_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both REST calls run inside the dm task; a null URL opens no page and failures
                // are only logged.
                dm.when(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return API.getRestApi().busCardDetailUrl(
                                API.getRestApi().getAlipayUuid(false));
                    }
                }).done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        if (result != null) {
                            Log.i(TAG, "busCardDetailUrl " + result);
                            H5Api.startPage(result);
                        }
                    }
                }).fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable result) {
                        Log.e(TAG, result);
                    }
                });
            }
        });

        mCardCityName = (TextView) findViewById(R.id.tv_card_city);
        mCardLogo = (ImageView) findViewById(R.id.tv_card_logo);
        mCardInfo = (ImageView) findViewById(R.id.tv_card_info);

        mQrTextGroupView = findViewById(R.id.rl_qr_code);
        mQrUpdateTextView = (TextView) findViewById(R.id.tv_qr_code_update);
        mQrUpdateImageView = (ImageView) findViewById(R.id.iv_qr_code_update);
        mQrView = findViewById(R.id.rv_qr_code);
        mQrImageView = (ImageView) findViewById(R.id.iv_qr_code);
        mQrLayoutView = findViewById(R.id.ly_qr_status);
        mQrStateImageView = (ImageView) findViewById(R.id.iv_qr_status);
        mQrStateTextView = (TextView) findViewById(R.id.tv_qr_status);
        mQrButton = (Button) findViewById(R.id.bt_qr_status);

        mQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action depends on the last error: the authorization codes retry
                // binding through busAuth, the no-card code runs busReceiveCard, and any other
                // state, including null, refreshes at once without the 3-second throttle.
                if ("bus_gen_code_7000".equals(mGenErrCode) || "bus_auth_fail1".equals(mGenErrCode) ||
                        "bus_auth_fail2".equals(mGenErrCode) || "bus_auth_system_fail".equals(mGenErrCode) ||
                        "bus_auth_connect_fail".equals(mGenErrCode)) {
                    dm.when(new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // The service lookup runs in the dm task; without the service the
                            // callable yields null and onDone returns early.
                            QrCodeService qrCodeService = (QrCodeService)
                                    LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                            .findServiceByInterface(QrCodeService.class.getName());
                            if (qrCodeService != null) {
                                return qrCodeService.busAuth();
                            }
                            return null;
                        }
                    }).done(new DoneCallback<Integer>() {
                        // Kept as a field of the callback because it is reassigned per branch and
                        // then read inside the posted Runnable, which could only capture an
                        // effectively final local.
                        String errMsg = "";

                        @Override
                        public void onDone(Integer result) {
                            Log.i(TAG, "busAuth result " + result);
                            if (result == null) {
                                return;
                            }
                            boolean isNeedChange = false;
                            // CODE_SUCCESS means authorised. The code becomes "bus_auth_success",
                            // which no button branch matches, so the next tap falls through to a
                            // plain refresh. A refresh is queued after 500 ms.
                            if (result == QrCodeService.CODE_SUCCESS) {
                                mGenErrCode = "bus_auth_success";
                                mHandler.removeCallbacks(updateQrCodeRunnable);
                                mHandler.postDelayed(updateQrCodeRunnable, 500);
                            } else if (result == QrCodeService.CODE_ACCOUNT_ERR1) {
                                mGenErrCode = "bus_auth_fail1";
                                isNeedChange = true;
                                errMsg = "App账号已经绑定其他支付宝账号,\n请切换支付宝账号重试";
                            } else if (result == QrCodeService.CODE_ACCOUNT_ERR2) {
                                mGenErrCode = "bus_auth_fail2";
                                isNeedChange = true;
                                errMsg = "支付宝账号已经被其他App账号绑定,\n请切换支付宝账号重试";
                            } else if (result == QrCodeService.CODE_SYSTEM_ERR) {
                                mGenErrCode = "bus_auth_system_fail";
                                isNeedChange = true;
                                errMsg = "系统异常，请重试";
                            } else if (result == QrCodeService.CODE_CONNECT_ERR) {
                                mGenErrCode = "bus_auth_connect_fail";
                                errMsg = "网络异常，请重试";
                                isNeedChange = true;
                            }

                            // Results other than the five codes above leave the panel and
                            // mGenErrCode unchanged.
                            if (isNeedChange) {
                                // Posted to mHandler so the views change on the main thread. The
                                // panel and button keep this state, so a further tap repeats
                                // busAuth under the new code.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mQrStateImageView.setImageResource(R.mipmap.shouquan);
                                        mQrStateTextView.setText(errMsg);
                                        mQrLayoutView.setVisibility(View.VISIBLE);
                                        mQrButton.setText("重试");
                                    }
                                });
                            }
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            Log.w(TAG, "busAuth onFail ", result);
                        }
                    });
                } else if ("bus_gen_code_7001".equals(mGenErrCode)) {
                    dm.when(new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            QrCodeService qrCodeService = (QrCodeService)
                                    LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                            .findServiceByInterface(QrCodeService.class.getName());
                            if (qrCodeService != null) {
                                return qrCodeService.busReceiveCard();
                            }
                            return null;
                        }
                    }).done(new DoneCallback<Integer>() {

                        @Override
                        public void onDone(Integer result) {
                            Log.i(TAG, "busReceiveCard result " + result);
                            // The refresh is queued 500 ms later whatever busReceiveCard returned,
                            // null included; the new attempt may still report the no-card state.
                            mHandler.removeCallbacks(updateQrCodeRunnable);
                            mHandler.postDelayed(updateQrCodeRunnable, 500);
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            Log.w(TAG, "busAuth onFail ", result);
                        }
                    });
                } else {
                    // Removing first keeps at most one refresh pending; a delay of 0 still runs it
                    // on a later pass of the message loop, not inside this click.
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }

            }
        });

        // A null config counts as a location city, and because && short-circuits, getCardLogo and
        // getCardPic are only read from a non-null config.
        AppConfig appConfig = API.getInstance().getAppConfig();
        boolean isLocationCity = appConfig != null ? appConfig.isLocationCity() : true;
        if (!isLocationCity && !TextUtils.isEmpty(appConfig.getCardLogo()) &&
                !TextUtils.isEmpty(appConfig.getCardPic())) {
            // Both images load from the app's assets folder with a placeholder; when the condition
            // fails the layout's own images stay.
            Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardLogo())
                    .placeholder(R.drawable.no_image_bg)
                    .crossFade()
                    .into(mCardLogo);
            Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardPic())
                    .placeholder(R.drawable.no_image_bg)
                    .crossFade()
                    .into(mCardInfo);
        }
        cityName = null;
        if (API.getRestApi() != null) {
            cityName = API.getRestApi().getCityName();
        }
        // A missing city leaves the title ending in the bare dash; cityName is also reported with
        // each refresh event.
        mCardCityName.setText(String.format("众城通-%s", cityName != null ? cityName : ""));

        mQrTextGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 3 s of the last attempt's start are ignored. Example: with an
                // attempt at 10,000 ms, a tap at 12,500 ms (difference 2,500) does nothing, while
                // one at 13,001 ms refreshes.
                if (System.currentTimeMillis() - genQrCodeUpdateTime > MIN_UPDATE_QR_MILLI_TIME) {
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }
            }
        });

        mQrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same throttle as the hint row, so tapping the code image also refreshes, even
                // while it is empty after a failure.
                if (System.currentTimeMillis() - genQrCodeUpdateTime > MIN_UPDATE_QR_MILLI_TIME) {
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }
            }
        });

        // 加载二维码
        mHandler.post(updateQrCodeRunnable);

        // Forces full brightness (255 becomes 1.0F) and adds the keep-on and secure flags for as
        // long as the screen is open.
        changeAppBrightness(this, 255);
    }

    @Override
    public void onDestroy() {
        // The flag is set first, then both runnables are removed, ending the 3-second hint change
        // and the 60-second refresh chain; dm tasks already running still finish, but their posted
        // UI work returns early.
        mDestroyed = true;
        mHandler.removeCallbacks(updateQrViewRun);
        mHandler.removeCallbacks(updateQrCodeRunnable);
        super.onDestroy();
    }

    /**
     * 恢复窗口亮度
     *
     * @param activity
     */
    public void resetAppBrightness(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Restores the value saved in onCreate and clears the same three flags that
            // changeAppBrightness adds.
            lp.screenBrightness = screenBrightness;
            window.setAttributes(lp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SECURE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Activity亮度变化
     *
     * @param activity
     * @param brightness 0~255，-1为系统默认亮度
     */
    public void changeAppBrightness(Activity activity, int brightness) {
        if (activity != null) {
            Window window = activity.getWindow();
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays;
            // FLAG_KEEP_SCREEN_ON stops the screen timing out while the code is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SECURE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is tested before the clamp so it maps to the system setting rather than to the
            // minimum.
            if (brightness == -1) {
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            } else {
                // Values at or below 0 are raised to 1, so the screen never goes fully dark: 0
                // gives 1/255, about 0.004, and 255 gives 1.0.
                lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255F;
            }

            window.setAttributes(lp);
        }
    }

    /**
     * 获取窗口亮度
     *
     * @param activity
     */
    public float getAppBrightness(Activity activity) {
        float brightness = 0;
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Returns the window's own override, not the system brightness; a window with no
            // override reports BRIGHTNESS_OVERRIDE_NONE.
            brightness = lp.screenBrightness;
        }
        return brightness;
    }

    /**
     * One shared instance, so removeCallbacks can cancel any pending refresh before a new one is
     * posted.
     */
    private Runnable updateQrCodeRunnable = new Runnable() {
        @Override
        public void run() {
            updateQrCode();
        }
    };

    /**
     * Runs 3 s after a successful refresh and sets the hint to COMPLETE, the tap-to-refresh
     * prompt.
     */
    private Runnable updateQrViewRun = new Runnable() {
        @Override
        public void run() {
            updateQrView(3);
        }
    };

    /**
     * Runs on a dm background thread and is called only from updateQrCode.
     */
    private Bitmap genQrCode() {
        // Stamped before the service call, so the tap throttle counts from the start of the
        // attempt even when it fails.
        genQrCodeUpdateTime = System.currentTimeMillis();
        QrCodeService qrCodeService = (QrCodeService)
                LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(QrCodeService.class.getName());
        if (qrCodeService != null) {
            Map<String, Object> map = qrCodeService.getQRCode(getContext(), 1,
                    false);
            // A bitmap is returned only when "ret" is CODE_SUCCESS and "result" is present; the
            // image itself is read from the "bitmap" key. "ret" must be an Integer or the cast
            // throws. Any other outcome returns null, with mGenErrCode set from "errCode" or
            // cleared.
            if (map != null && map.get("ret") != null) {
                int ret = (int) map.get("ret");
                if (ret == QrCodeService.CODE_SUCCESS && map.get("result") != null) {
                    // Clearing the error makes the main-thread check take the bitmap branch.
                    mGenErrCode = null;
                    return (Bitmap) map.get("bitmap");
                } else {
                    if (map.get("errCode") != null) {
                        mGenErrCode = (String) map.get("errCode");
                    } else {
                        mGenErrCode = null;
                    }
                }
            }
        } else {
            // Without the service, a native app is launched through ActivityRouter and null is
            // returned, which makes updateQrCode query the card status.
            ActivityRouter.startNativeApp(getContext(), new App("10000001", "native"));
        }

        return null;
    }

    /**
     * Lets the anonymous classes pass the activity where a Context is needed.
     */
    private Context getContext() {
        return this;
    }

    private void updateQrCode() {
        // REFRESHING has no branch in updateQrView, so this leaves the hint as it was while the
        // new code is fetched.
        updateQrView(1);
        // Clears pending hint and refresh posts, so a manual refresh restarts the 60-second timer
        // instead of adding a second one.
        mHandler.removeCallbacks(updateQrViewRun);
        mHandler.removeCallbacks(updateQrCodeRunnable);

        dm.when(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = genQrCode();
                if (bitmap == null) {
                    // Only a failed generation costs a status request; the value is read later on
                    // the main thread to choose a message.
                    int ret = API.getRestApi().getCardStatus();
                    mCardStatus = ret;
                    Log.i(TAG, "CardStatus = " + ret);
                } else {
                    mCardStatus = -1;
                }

                return bitmap;
            }
        }).done(new DoneCallback<Bitmap>() {
            @Override
            public void onDone(Bitmap result) {
                Log.i(TAG, "genQrCode onDone " + result);
                // Stored in a field and read by the posted runnable, which runs on the main thread
                // through mHandler.
                mQrBitmap = result;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The background task can finish after onDestroy, so view work is skipped
                        // once the activity is gone.
                        if (mDestroyed) {
                            return;
                        }
                        // Error and card status messages are checked in order. An unmatched
                        // errCode with an unmatched mCardStatus shows "未知错误", as does a failed
                        // code without errCode.
                        if (mGenErrCode != null || mQrBitmap == null) {
                            if ("bus_gen_code_7000".equals(mGenErrCode)) {
                                mQrStateImageView.setImageResource(R.mipmap.shouquan);
                                mQrStateTextView.setText("打开支付宝授权");
                                mQrLayoutView.setVisibility(View.VISIBLE);
                                mQrButton.setText("去授权");
                            } else if ("bus_gen_code_7001".equals(mGenErrCode)) {
                                mQrStateImageView.setImageResource(R.mipmap.notsufficientfunds);
                                mQrStateTextView.setText("您还没有卡片，请先去领卡");
                                mQrLayoutView.setVisibility(View.VISIBLE);
                                mQrButton.setText("去领卡");
                            } else {
                                String errMsg = "";
                                // Error codes take precedence over card status. Example: a null
                                // errCode with mCardStatus 3 shows 已退卡, while alipay_status_9004
                                // shows 支付宝未安装 whatever the status is.
                                if ("alipay_status_9001".equals(mGenErrCode)) {
                                    errMsg = "支付宝非登录状态";
                                } else if ("alipay_status_9002".equals(mGenErrCode)) {
                                    errMsg = "支付宝内部异常";
                                } else if ("alipay_status_9003".equals(mGenErrCode)) {
                                    errMsg = "参数异常";
                                } else if ("alipay_status_9004".equals(mGenErrCode)) {
                                    errMsg = "支付宝未安装";
                                } else if ("alipay_status_9005".equals(mGenErrCode)) {
                                    errMsg = "支付宝签名异常";
                                } else if ("alipay_status_9006".equals(mGenErrCode)) {
                                    errMsg = "支付宝版本太低";
                                } else if (mCardStatus == 2) {
                                    errMsg = "退卡中";
                                } else if (mCardStatus == 3) {
                                    errMsg = "已退卡";
                                } else if (mCardStatus == 4) {
                                    errMsg = "冻结";
                                } else if (mCardStatus == 5) {
                                    errMsg = "退款中";
                                } else if (mCardStatus == 6) {
                                    errMsg = "退卡失败";
                                } else {
                                    errMsg = "未知错误";
                                }
                                mQrStateImageView.setImageResource(R.mipmap.shouquan);
                                mQrStateTextView.setText(errMsg);
                                mQrLayoutView.setVisibility(View.VISIBLE);
                                mQrButton.setText("重试");
                            }

                            // A failure clears the old code image, hides the hint row and queues
                            // no automatic refresh; only the button, a tap on the empty code area
                            // or, for the no-card code, onResume starts another attempt.
                            mQrImageView.setImageBitmap(null);
                            updateQrView(0);
                            // The event carries the error code, which is null when generation
                            // failed without one.
                            TrackApi.notifyUpdateQrCodeEvent(cityName, mGenErrCode);
                        } else {
                            // Hides a panel left over from an earlier failure.
                            if (mQrLayoutView.getVisibility() == View.VISIBLE) {
                                mQrLayoutView.setVisibility(View.INVISIBLE);
                            }

                            mQrImageView.setImageBitmap(mQrBitmap);
                            updateQrView(2);

                            // 刷新二维码显示时效
                            mHandler.removeCallbacks(updateQrViewRun);
                            // The hint switches to the tap prompt after 3 s and the next refresh
                            // comes 60 s later; updateQrCode cleared any older refresh post on
                            // entry, so only this one is queued.
                            mHandler.postDelayed(updateQrViewRun, MIN_UPDATE_QR_MILLI_TIME);
                            mHandler.postDelayed(updateQrCodeRunnable, AUTO_UPDATE_QR_MILLI_TIME);
                            TrackApi.notifyUpdateQrCodeEvent(cityName, "Success");
                        }
                    }
                });
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                // Reached when the callable throws, for example in genQrCode or the card status
                // call; the generic error is shown and no refresh is queued.
                com.syrifen.cloudcard.api.mpaas.Log.e(TAG, result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        mQrBitmap = null;
                        mQrStateImageView.setImageResource(R.mipmap.shouquan);
                        mQrStateTextView.setText("未知错误");
                        mQrLayoutView.setVisibility(View.VISIBLE);
                        mQrButton.setText("重试");
                        mQrImageView.setImageBitmap(null);
                        updateQrView(0);
                    }
                });
            }
        });

    }

    /**
     * Status values for updateQrView; updateQrCode and updateQrViewRun pass the same numbers 0 to
     * 3 as literals.
     */
    private static final int HIDE = 0;// 二维码消失
    private static final int REFRESHING = 1;// 正在刷新二维码
    private static final int REFRESHED = 2;// 已刷新二维码
    private static final int COMPLETE = 3;// 完成二维码刷新

    // 按刷新状态更新二维码下方的提示
    private void updateQrView(int status) {
        // Only HIDE, REFRESHED and COMPLETE change anything; REFRESHING and any other value return
        // without effect.
        if (status == HIDE) {
            if (mQrTextGroupView.getVisibility() == View.VISIBLE) {
                mQrTextGroupView.setVisibility(View.INVISIBLE);
            }
        } else if (status == REFRESHED) {
            if (mQrTextGroupView.getVisibility() != View.VISIBLE) {
                mQrTextGroupView.setVisibility(View.VISIBLE);
            }
            mQrUpdateTextView.setText("已刷新");
            mQrUpdateImageView.setImageResource(R.drawable.do_complete);
        } else if (status == COMPLETE) {
            if (mQrTextGroupView.getVisibility() != View.VISIBLE) {
                mQrTextGroupView.setVisibility(View.VISIBLE);
            }
            mQrUpdateTextView.setText("请点击二维码刷新");
            mQrUpdateImageView.setImageResource(R.mipmap.refresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-runs generation each time the activity resumes in the no-card state, so that state is
        // checked again after returning to this screen.
        if (mGenErrCode != null && "bus_gen_code_7001".equals(mGenErrCode)) {
            mHandler.removeCallbacks(updateQrCodeRunnable);
            mHandler.post(updateQrCodeRunnable);
        }
    }
}
