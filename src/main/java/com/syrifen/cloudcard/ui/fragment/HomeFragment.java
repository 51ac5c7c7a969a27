/*
 * Runs the home screen. It fills an app grid, a notice bar and a banner list from the resource
 * API, and shows a QR code panel whose state follows the error codes returned by QrCodeService.
 * Views are bound once in onCreateView; updateView and onResume then refresh the three content
 * areas, and each area skips work while its cached version string still matches. QR generation
 * runs in a Callable passed to dm.when and stores its outcome in mQrBitmap, mGenErrCode and
 * mCardStatus. The view update is posted through mHandler, which also schedules the 3-second label
 * change and the 60-second regeneration. qrClick checks API readiness and login before
 * goQrcodeActivity picks a flow from the configured QR type, while animator sets and 3D rotations
 * move the card stack and window brightness is raised while the QR view is shown.
 */
package com.syrifen.cloudcard.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidrotateanim.Rotate3dAnimation;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.App;
import com.syrifen.cloudcard.api.json.AppConfig;
import com.syrifen.cloudcard.api.json.Banner;
import com.syrifen.cloudcard.api.json.HotItem;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.api.table.CityCardPicData;
import com.syrifen.cloudcard.biz.Install;
import com.syrifen.cloudcard.biz.mpaas.SyncService;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.ActivityHelper;
import com.syrifen.cloudcard.ui.ActivityRouter;
import com.syrifen.cloudcard.ui.CityListActivity;
import com.syrifen.cloudcard.ui.QrcodeActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.jsbridge.CallBackAuthCode;
import com.syrifen.qrcode.api.QrCodeService;
import com.syrifen.qrcodesdk.CallBackAuthCodeUtil;
import com.syrifen.qrcodesdk.LogUtil;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {
    /**
     * Status values for updateQrView: HIDE (0) hides the refresh row, REFRESHED (2) shows the
     * refreshed label and COMPLETE (3) shows the tap-to-refresh prompt. REFRESHING (1) matches
     * none of its branches, so passing it leaves the row as it was.
     */
    private static final int COMPLETE = 3;
    private static final int REFRESHING = 1;
    private static final int REFRESHED = 2;
    private static final int HIDE = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment. Delayed QR refreshes, the label change and notice rotation all go through it, and
     * onDestroy removes those callbacks from it.
     */
    private Handler mHandler = new Handler();

    private ScrollView mScrollView;
    private ViewGroup mAppView;
    private LinearLayout mListBanner;

    private View mLayoutGonggao;
    private TextView mGongGaoTextView;
    private ImageView mLogoGonggao;
    private ImageView mHomebackground;
    private EditText mSearchView;
    private View mCardView1;
    private View mCardView11;
    private View mCardView2;
    private View mAppLayout;

    private TextView mQrUpdateTextView;
    private ImageView mQrUpdateImageView;
    private ImageView mCardLogo;
    private ImageView mCardInfo;

    private TextView mCardCityName;
    private TextView mCityView;

    private View mQrTextGroupView;

    private View mQrView;
    private ImageView mQrImageView;

    private View mQrLayoutView;
    private ImageView mQrStateImageView;
    private TextView mQrStateTextView;
    private Button mQrButton;

    private LayoutInflater mInflater;
    /**
     * Notices loaded by updateNotice. updateGongGaoRunnable cycles through them, and the Message
     * being shown is also set as the notice text view's tag so onClick can open its URL.
     */
    List<Message> listGongGaoMsg;
    private List<Banner> bannerList;

    /**
     * Cached version strings for the notice, hot, app grid and banner content. Null means the next
     * update must reload, and invalidate() nulls all four in onResume, so the updateView that
     * follows it always rebuilds.
     */
    private String mGonggaoVersion;
    private String mHotVersion;
    private String mAppViewVersion;
    private String mBannerVersion;

    /**
     * Last city name read from the REST API. updateView writes it, and goQrcodeActivity reads it
     * when it builds the card name passed to the QR SDK.
     */
    private String cityName;
    /**
     * Per-city card logo and picture URLs loaded from the database in onResume. Both are set to
     * empty strings when no row matches the city, and goQrcodeActivity then falls back to the
     * config images.
     */
    private String cityLogo, cityCardPic;

    private View mGlobeView;

    /**
     * Loaded in setAnimators. mDownSet/mDownSet2 and mUpSet/mUpSet2 come from the same resources
     * but are separate instances, so the second set can run on another card when the first one
     * ends.
     */
    private AnimatorSet mPullDownSet;
    private AnimatorSet mPullUpSet;
    private AnimatorSet mFallDownSet;
    private AnimatorSet mGoUpSet;
    private AnimatorSet mDownSet;
    private AnimatorSet mDownSet2;
    private AnimatorSet mUpSet;
    private AnimatorSet mUpSet2;
    /**
     * Time of the last resource update started in onResume. Further updates are skipped until more
     * than 10000 ms have passed since it.
     */
    private long updateTimestamp = 0L;

    /**
     * Shows the next notice every 3000 ms while more than one notice is loaded. The index wraps to
     * 0, so with three messages the shown index goes 1, 2, 0, 1. With zero or one message the
     * runnable stops without rescheduling itself.
     */
    private Runnable updateGongGaoRunnable = new Runnable() {
        // Lives in the runnable, so it survives between runs and is not reset when listGongGaoMsg
        // is replaced. If the new list is shorter, the bounds check after the increment sends the
        // index back to 0.
        int index = 0;

        public void run() {
            if (listGongGaoMsg != null && listGongGaoMsg.size() > 1) {
                index++;
                if (index >= listGongGaoMsg.size())
                    index = 0;
                mGongGaoTextView.setText(listGongGaoMsg.get(index).getMsg());
                mGongGaoTextView.setTag(listGongGaoMsg.get(index));
                mHandler.postDelayed(this, 3000);
            }
        }
    };
    /**
     * Direction flag passed to qrClick and read by isAllowScroll. Set to true on each
     * onCreateView.
     */
    private boolean downDir = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Read before anything can raise the brightness, so resetAppBrightness has this value to
        // restore. It is usually BRIGHTNESS_OVERRIDE_NONE (-1.0f) when the window has no override,
        // and restoring that value hands brightness back to the system. It is 0 only when no
        // activity is attached.
        screenBrightness = getAppBrightness(getActivity());
        // Runs before any click handler is set, so qrcodeType already holds a value when
        // goQrcodeActivity runs.
        loadConfig(false);
        mInflater = inflater;

        downDir = true;
        // Clears any error left from a previous view, so the QR status button starts on the plain
        // regenerate path.
        mGenErrCode = null;
        mCardView1 = view.findViewById(R.id.iv_card1);
        mCardView11 = view.findViewById(R.id.iv_card11);
        mCardView2 = view.findViewById(R.id.iv_card2);
        mAppLayout = view.findViewById(R.id.layout_rl_app);

        mCardLogo = (ImageView) view.findViewById(R.id.tv_card_logo);
        mCardInfo = (ImageView) view.findViewById(R.id.tv_card_info);

        mQrTextGroupView = view.findViewById(R.id.rl_qr_code);
        mQrUpdateTextView = (TextView) view.findViewById(R.id.tv_qr_code_update);
        mQrUpdateImageView = (ImageView) view.findViewById(R.id.iv_qr_code_update);

        mHomebackground = (ImageView) view.findViewById(R.id.homebackground);
        mLayoutGonggao = view.findViewById(R.id.layout_gonggao);
        mLogoGonggao = (ImageView) view.findViewById(R.id.logo_gonggao);
        mGongGaoTextView = (TextView) view.findViewById(R.id.tv_gonggao);

        mAppView = (ViewGroup) view.findViewById(R.id.layout_app);
        mCardCityName = (TextView) view.findViewById(R.id.tv_card_city);

        // The config may be null, in which case isLocationCity stays true. This also means the
        // else branch below runs only with a non-null appConfig.
        AppConfig appConfig = API.getInstance().getAppConfig();

        boolean isLocationCity = true;
        if (appConfig != null) {
            isLocationCity = appConfig.isLocationCity();
            Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getGongGaoLogo()).crossFade()
                    .into(mLogoGonggao);
        }
        mCityView = (TextView) view.findViewById(R.id.tv_city);

        // The city label falls back to the theme default only when the name is empty and a theme
        // exists. With no theme, an empty or null name is set as it is.
        if (API.getRestApi() != null) {
            String cityName = API.getRestApi().getCityName();
            if (appTheme != null && TextUtils.isEmpty(cityName))
                mCityView.setText(appTheme.getDefaultCityName());
            else
                mCityView.setText(cityName);
        }

        // For cities chosen by location, the city label can be tapped to open the city list.
        // Otherwise the label is removed and the card shows fixed config images, which load only
        // when both the logo and the picture names are set.
        if (isLocationCity) {
            mCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), CityListActivity.class));
                }
            });
        } else {
            mCityView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(appConfig.getCardLogo()) && !TextUtils.isEmpty(appConfig.getCardPic())) {
                Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardLogo()).placeholder(R.drawable.no_image_bg)
                        .crossFade().into(mCardLogo);
                Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardPic()).placeholder(R.drawable.no_image_bg)
                        .crossFade().into(mCardInfo);
            }
        }
        mQrView = view.findViewById(R.id.rv_qr_code);
        mQrImageView = (ImageView) view.findViewById(R.id.iv_qr_code);

        // Tapping the refresh row regenerates the code at once, but only when more than 3000 ms
        // have passed since genQrCode last started. After a generation at t=10000, a tap at 12500
        // is ignored and a tap at 13001 is accepted. Removing before posting keeps at most one
        // pending refresh.
        mQrTextGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - genQrCodeUpdateTime > 3000) {
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }
            }
        });

        // Uses the same 3-second guard as the refresh row, so tapping the code image and tapping
        // the row behave alike.
        mQrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - genQrCodeUpdateTime > 3000) {
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }
            }
        });

        mQrLayoutView = view.findViewById(R.id.ly_qr_status);
        mQrStateImageView = (ImageView) view.findViewById(R.id.iv_qr_status);
        mQrStateTextView = (TextView) view.findViewById(R.id.tv_qr_status);
        mQrButton = (Button) view.findViewById(R.id.bt_qr_status);

        // The status button's action depends on the last error code. Authorization codes run
        // busAuth, bus_gen_code_7001 (the no-card state in updateQrCode) runs busReceiveCard, and
        // any other value just regenerates the code.
        mQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bus_gen_code_7000 is the code for which updateQrCode shows the authorize prompt.
                // The four bus_auth failure codes are set by the result handling below, so "retry"
                // stays on this path until authorization succeeds.
                if ("bus_gen_code_7000".equals(mGenErrCode) || "bus_auth_fail1".equals(mGenErrCode) || "bus_auth_fail2".equals(mGenErrCode)
                        || "bus_auth_system_fail".equals(mGenErrCode) || "bus_auth_connect_fail".equals(mGenErrCode)) {
                    dm.when(new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // The service is looked up from the micro application context on every
                            // press. A null service yields a null result, which onDone ignores
                            // after logging.
                            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(QrCodeService.class.getName());
                            if (qrCodeService != null) {
                                return qrCodeService.busAuth();
                            }
                            return null;
                        }
                    }).done(new DoneCallback<Integer>() {
                        @Override
                        public void onDone(final Integer result) {
                            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "busAuth result " + result);
                            if (result == null) {
                                return;
                            }
                            // Only the failure codes set updateTextMsg and redraw the panel. The
                            // success path schedules regeneration instead, and that run redraws
                            // the panel from the new state.
                            boolean updateTextMsg = false;
                            String errMsg = "";
                            // CODE_SUCCESS marks the authorization as done and regenerates the QR
                            // code after 500 ms. CODE_ACCOUNT_ERR1, CODE_ACCOUNT_ERR2,
                            // CODE_SYSTEM_ERR and CODE_CONNECT_ERR store a code that keeps the
                            // button on the busAuth path, so "retry" authorizes again. Any other
                            // value changes neither the code nor the panel.
                            if (result == QrCodeService.CODE_SUCCESS) {
                                // This value matches none of the button checks. The regeneration
                                // 500 ms later calls genQrCode, which replaces it whenever the
                                // service returns a result.
                                mGenErrCode = "bus_auth_success";
                                mHandler.removeCallbacks(updateQrCodeRunnable);
                                mHandler.postDelayed(updateQrCodeRunnable, 500);
                            } else if (result == QrCodeService.CODE_ACCOUNT_ERR1) {
                                mGenErrCode = "bus_auth_fail1";
                                errMsg = "App账号已经绑定其他支付宝账号,\n" +
                                        "请切换支付宝账号重试";
                                updateTextMsg = true;
                            } else if (result == QrCodeService.CODE_ACCOUNT_ERR2) {
                                mGenErrCode = "bus_auth_fail2";
                                errMsg = "支付宝账号已经被其他App账号绑定,\n" +
                                        "请切换支付宝账号重试";
                                updateTextMsg = true;
                            } else if (result == QrCodeService.CODE_SYSTEM_ERR) {
                                mGenErrCode = "bus_auth_system_fail";
                                errMsg = "系统异常，请重试";
                                updateTextMsg = true;
                            } else if (result == QrCodeService.CODE_CONNECT_ERR) {
                                mGenErrCode = "bus_auth_connect_fail";
                                errMsg = "网络异常，请重试";
                                updateTextMsg = true;
                            }
                            if (updateTextMsg) {
                                // Copied into a final local so the posted runnable can capture it.
                                // The views are changed inside a runnable posted through mHandler,
                                // not directly in onDone.
                                final String finalErrMsg = errMsg;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mQrStateImageView.setImageResource(R.mipmap.shouquan);
                                        mQrStateTextView.setText(finalErrMsg);
                                        mQrLayoutView.setVisibility(View.VISIBLE);
                                        mQrButton.setText("重试");
                                    }
                                });
                            }
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "busAuth onFail ", result);

                        }
                    });
                } else if ("bus_gen_code_7001".equals(mGenErrCode)) {
                    // Requests a card through the service. Whatever the result, null included, the
                    // code is regenerated after 500 ms so the panel shows the new card state.
                    dm.when(new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(QrCodeService.class.getName());
                            if (qrCodeService != null) {
                                return qrCodeService.busReceiveCard();
                            }
                            return null;
                        }
                    }).done(new DoneCallback<Integer>() {
                        @Override
                        public void onDone(final Integer result) {
                            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "busReceiveCard result " + result);
                            mHandler.removeCallbacks(updateQrCodeRunnable);
                            mHandler.postDelayed(updateQrCodeRunnable, 500);
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "busAuth onFail ", result);

                        }
                    });
                } else {
                    // Any other state, including null, bus_auth_success and the alipay_status
                    // codes, retries generation immediately.
                    mHandler.removeCallbacks(updateQrCodeRunnable);
                    mHandler.postDelayed(updateQrCodeRunnable, 0);
                }
            }
        });

        // The search field acts as a button. Gaining focus opens the search screen, and focus is
        // cleared again so the next tap fires the listener anew.
        mSearchView = (EditText) view.findViewById(R.id.et_search);
        if (appTheme != null)
            mSearchView.setBackgroundColor(Color.parseColor(appTheme.getAppSearchBarColor()));
        mSearchView.clearFocus();
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ActivityRouter.startAppSearch(getContext());
                    mSearchView.clearFocus();
                }
            }
        });

        mListBanner = (LinearLayout) view.findViewById(R.id.list_banner);

        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        // Tapping the notice bar opens the notice list. The null check allows layouts that lack
        // the bar.
        View gonggaoView = view.findViewById(R.id.layout_gonggao);
        if (gonggaoView != null)
            gonggaoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.startAppNotice(getContext());
                }
            });

        // The QR button is also kept as mGlobeView, the target that fallDown gives to the
        // fall-down and go-up sets.
        View view1 = view.findViewById(R.id.qr_button);
        mGlobeView = view1;
        if (view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrClick(downDir);
                }
            });

        // The message icon starts micro app 10000003 and reports the same id to TrackApi.
        view1 = view.findViewById(R.id.iv_msg);
        if (view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(
                            null, "10000003", null);
                    TrackApi.notifyStartAppEvent("10000003", null);
                }
            });

        // 设置callBack

        CallBackAuthCodeUtil.getInstance().setCallBack(new CallBackAuthCode() {
            // Registered so the QR SDK can request an auth code. Each call fetches a fresh code
            // from getUserCodeRel(null), whatever string is passed in.
            @Override
            public String onCallBack(String s) {
                String authCode = API.getRestApi().getUserCodeRel(null);
                return authCode;
            }
        });

        // Theme images replace the home background and the notice logo. Both steps are skipped
        // when no theme is set.
        if (appTheme != null) {
            setImageViewSrc(mHomebackground, appTheme.getHomebackground());
        }

        if (appTheme != null) {
            setImageViewSrc(mLogoGonggao, appTheme.getGonggao());
        }

        // Animators must be loaded before any QR or card animation runs. updateView then fills the
        // grid, notices and banners, and the QR view and its refresh row start out hidden.
        setAnimators();
        updateView();
        mQrView.setVisibility(View.GONE);
        updateQrView(HIDE);
        return view;
    }

    /**
     * Entry point for opening the full-screen code. When the API is not ready it only logs, a
     * logged-out user is sent to login, and otherwise goQrcodeActivity runs.
     */
    public void qrClick(boolean down) {
        if (!API.isOK()) {
            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "api not  ok");
        } else if(!API.getRestApi().isLogin()){
            ActivityRouter.startLogin(getActivity());
        } else {
            goQrcodeActivity();
        }
    }

    /**
     * Returns null when the package manager lookup throws, after printing the stack trace. Callers
     * here read only packageName from the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Configured QR flow for the current city, refreshed by loadConfig. alipayinside opens
     * QrcodeActivity, tklc.v1 starts the QR SDK, and null falls through to the package check in
     * goQrcodeActivity.
     */
    private String qrcodeType;

    /**
     * Reloads the config at once so qrcodeType matches the current city, prepares fallback card
     * images from the config, and clears the session if the user is no longer logged in. Otherwise
     * it fetches an auth code through dm.when, starts the flow chosen by qrcodeType on the
     * activity's UI thread, and then overrides the transition with the open_in and open_out
     * animations.
     */
    private void goQrcodeActivity() {
        //判断网络是否连接g获取auth_code值
        loadConfig(true);
        String cardLogo = "", cardPic = "";
        AppConfig appConfig = API.getInstance().getAppConfig();
        boolean isLocationCity = true;
        if (appConfig != null) {
            isLocationCity = appConfig.isLocationCity();
        }
        // Fixed config images apply only to cities not chosen by location, and only when both
        // names are set. Otherwise both stay empty strings and are passed on that way. appConfig
        // is non-null here whenever isLocationCity is false, because isLocationCity defaults to
        // true.
        if (!isLocationCity && !TextUtils.isEmpty(appConfig.getCardLogo()) && !TextUtils.isEmpty(appConfig.getCardPic())) {
            cardLogo = "file:///android_asset/app/" + appConfig.getCardLogo();
            cardPic = "file:///android_asset/app/" + appConfig.getCardPic();
        }
        // Reset before reading, so a missing REST API leaves the name null rather than a previous
        // city's name.
        cityName = null;
        if (API.getRestApi() != null) {
            cityName = API.getRestApi().getCityName();
        }
        final String finalCardPic = cardPic;
        final String finalCardLogo = cardLogo;
        // Not logged in: the push binding, synced user info, REST session and QR service data are
        // torn down, and the method returns without opening anything.
        if (!API.getRestApi().isLogin()) {
            LoginLogoutPush.logout(getActivity().getApplicationContext());
            SyncService.updateUserInfo(null, null);
            API.getRestApi().logout(null);
            API.getRestApi().setLogout();
            QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(QrCodeService.class.getName());
            if (qrCodeService != null) {
                qrCodeService.clearData();
            }
            return;
        }
        // The Callable only fetches the auth code. done receives that code, which may be null, and
        // fail only logs.
        dm.when(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String authCode = API.getRestApi().getUserCodeRel(null);
                return authCode;
            }
        }).done(new DoneCallback<String>() {
            @Override
            public void onDone(final String result) {
                // The fragment can detach while the code is fetched, so the activity is checked
                // before posting and again inside the runnable.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        isNetworkConnected(getContext());
                        // A null auth code skips every flow and the transition override as well.
                        if (result != null) {
                            if (qrcodeType != null) {
                                if (qrcodeType.equals("alipayinside")) {
                                    Intent intent = new Intent(getContext(), QrcodeActivity.class);
                                    startActivity(intent);
                                } else if (qrcodeType.equals("tklc.v1")) {
                                    // For tklc.v1 the SDK is installed with the city code and this
                                    // package name as appId, passing 91 when API.getEnv() is test
                                    // and 92 for production or any other value. It is then started
                                    // with a bundle holding the auth code, card name and images.
                                    // Nothing is started when the city code is null.
                                    LogUtil.setEnable(true);
                                    if (API.getRestApi().getCityCode() != null) {
                                        String appId;
                                        if (TextUtils.equals(API.getEnv(), "test")) {
                                            if (API.getRestApi().getCityCode().equals("610300")) {
                                                appId = getAppPackageName();
                                            } else {
                                                appId = getAppPackageName();
                                            }
                                            QrCodeSdk.install(getContext(), 91, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        } else if (TextUtils.equals(API.getEnv(), "production")) {
                                            appId = getAppPackageName();
                                            QrCodeSdk.install(getContext(), 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        } else {
                                            appId = getAppPackageName();
                                            QrCodeSdk.install(getContext(), 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        }
                                        Bundle bundle = new Bundle();
                                        if (result != null) {
                                            bundle.putString("auth_code", result);
                                        } else {
                                            bundle.putString("auth_code", "");
                                        }
                                        // For the com.syrifen.baoji package the card name is
                                        // fixed and only the config images are used. Other
                                        // packages prefer the per-city images loaded from the
                                        // database in onResume and fall back to the config images
                                        // when those are empty.
                                        if (getAppPackageName().equals("com.syrifen.baoji")) {
                                            bundle.putString("card_city", "宝鸡电子公交卡");
                                            bundle.putString("card_logo_url", finalCardPic);
                                            bundle.putString("card_icon", finalCardLogo);
                                        } else {
                                            bundle.putString("card_city", cityName);
                                            // Per-city images win when non-empty. An empty or null
                                            // value falls back to the config image, which may
                                            // itself be empty.
                                            if (cityLogo != null && !cityLogo.equals("")) {
                                                bundle.putString("card_icon", cityLogo);
                                            } else {
                                                bundle.putString("card_icon", finalCardLogo);
                                            }
                                            if (cityCardPic != null && !cityCardPic.equals("")) {
                                                bundle.putString("card_logo_url", cityCardPic);
                                            } else {
                                                bundle.putString("card_logo_url", finalCardPic);
                                            }
                                        }
                                        QrCodeSdk.startQrCode(getContext(), bundle);
                                    }
                                }
                            } else {
                                // With no configured type, only the com.syrifen.baoji package
                                // still gets the SDK flow. Every other package gets the "card type
                                // unavailable" toast.
                                if (getAppPackageName().equals("com.syrifen.baoji")) {
                                    LogUtil.setEnable(true);
                                    if (API.getRestApi().getCityCode() != null) {
                                        String appId;
                                        if (TextUtils.equals(API.getEnv(), "test")) {
                                            if (API.getRestApi().getCityCode().equals("610300")) {
                                                appId = getAppPackageName();
                                            } else {
                                                appId = getAppPackageName();
                                            }
                                            QrCodeSdk.install(getContext(), 91, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        } else if (TextUtils.equals(API.getEnv(), "production")) {
                                            appId = getAppPackageName();
                                            QrCodeSdk.install(getContext(), 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        } else {
                                            appId = getAppPackageName();
                                            QrCodeSdk.install(getContext(), 92, API.SYSTEM_ID, API.getRestApi().getCityCode(), appId);
                                        }
                                        Bundle bundle = new Bundle();
                                        if (result != null) {
                                            bundle.putString("auth_code", result);
                                        } else {
                                            bundle.putString("auth_code", "");
                                        }
                                    bundle.putString("card_logo_url", finalCardPic);
                                    bundle.putString("card_icon", finalCardLogo);
                                    if (getAppPackageName().equals("com.syrifen.baoji")) {
                                        bundle.putString("card_city", "宝鸡电子公交卡");
                                    } else {
                                        bundle.putString("card_city", cityName);
                                    }
                                    QrCodeSdk.startQrCode(getContext(), bundle);
                                }
                            } else {
                                ToastUtil.getInstance(getContext(), "暂时无法获得卡类型！").showToast();
                            }
                        }
                            // Looks up open_in and open_out by name among this package's anim
                            // resources. getIdentifier returns 0 for a name that is not found. The
                            // result is applied to the transition just requested.
                            int open_in = getResources().getIdentifier("open_in", "anim",
                                    getPackageInfo(getContext()).packageName);
                            int open_out = getResources().getIdentifier("open_out", "anim",
                                    getPackageInfo(getContext()).packageName);
                            getActivity().overridePendingTransition(open_in, open_out);
                        }
                    }
                });
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                // A failed auth code fetch is only logged, and the screen stays unchanged.
                com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "getUserCodeRel onFail ", result);
                JSONObject param = new JSONObject();
                param.put("success", false);
            }
        });


    }

    /**
     * Reads the package name from the application context's PackageInfo. Any exception, including
     * one caused by a null PackageInfo, yields the empty string, which never equals
     * com.syrifen.baoji, so callers then take the other branch.
     */
    private static String getAppPackageName() {
        String s = "";
        try {
            Context mContext =  MyRestApplication.getInstance().getApplicationContext();
            mContext.getPackageName();
            PackageInfo packageInfo = getPackageInfo(mContext);
            s = packageInfo.packageName;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * When Immediate is true it calls loadConfigImmediately(0L), otherwise loadConfig(). It then
     * reads the key made of the city code followed by _bus_qrcode_type. With a null city code the
     * key becomes null_bus_qrcode_type, because Java string concatenation prints null.
     */
    private void loadConfig(boolean Immediate) {
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(ConfigService.class.getName());
        if (Immediate) {
            configService.loadConfigImmediately(0L);
        } else {
            configService.loadConfig();
        }
        String cityCode = API.getRestApi().getCityCode();
        qrcodeType = configService.getConfig(cityCode + "_bus_qrcode_type");
        com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "configService.getConfig qrcodeType = " + qrcodeType);
    }

    /**
     * Posted and removed by reference, so every pending QR refresh can be cancelled with one
     * removeCallbacks call.
     */
    private Runnable updateQrCodeRunnable = new Runnable() {
        public void run() {
            updateQrCode();
        }
    };

    /**
     * Cancels pending label and refresh callbacks so that only one cycle stays scheduled, then
     * runs genQrCode in the dm.when Callable. On success the bitmap is shown, the row reads
     * refreshed, it switches to the tap prompt after 3000 ms, and the code regenerates after 60000
     * ms. On an error code the image is cleared, the status panel explains the error, the row is
     * hidden and nothing is rescheduled.
     */
    private void updateQrCode() {
        // REFRESHING matches no branch in updateQrView, so the row keeps its current state while
        // the code is generated.
        updateQrView(REFRESHING);
        mHandler.removeCallbacks(updateQrViewRun);
        mHandler.removeCallbacks(updateQrCodeRunnable);
        dm.when(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = genQrCode();
                // Card status is fetched only when generation fails, so that statuses 2 to 6 can
                // pick a message. The value -1 marks a successful generation.
                if (bitmap == null) {
                    int ret = API.getRestApi().getCardStatus();
                    mCardStatus = ret;
                    com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "CardStatus = " + ret);
                } else {
                    mCardStatus = -1;
                }
                return bitmap;
            }
        }).done(new DoneCallback<Bitmap>() {
            @Override
            public void onDone(Bitmap result) {
                com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "genQrCode onDone " + result);
                // Stored before posting, so the posted runnable reads the bitmap from this run.
                mQrBitmap = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mGenErrCode was set by genQrCode. Non-null means the error panel is
                        // shown, and null means a fresh code is displayed.
                        if (mGenErrCode != null) {
                            String errMsg;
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

                                // The alipay_status codes take precedence over card status. Only
                                // when the code is none of them do statuses 2 to 6 choose a
                                // message, and anything else, -1 included, shows the unknown-error
                                // text. For example, code "unknown" with card status 4 shows the
                                // frozen message.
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
                                }else if (mCardStatus == 2) {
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
                                    errMsg = "未知错误" ;
                                }

                                mQrStateImageView.setImageResource(R.mipmap.shouquan);
                                mQrStateTextView.setText(errMsg);
                                mQrLayoutView.setVisibility(View.VISIBLE);
                                mQrButton.setText("重试");
                            }
                            // Clearing the image keeps an old code from staying visible behind the
                            // error panel.
                            mQrImageView.setImageBitmap(null);
                            updateQrView(HIDE);
                        } else {
                            // A code was produced, so any panel left by an earlier error is
                            // hidden. INVISIBLE keeps its layout space.
                            if (mQrLayoutView.getVisibility() == View.VISIBLE) {
                                mQrLayoutView.setVisibility(View.INVISIBLE);
                            }
                            mQrImageView.setImageBitmap(mQrBitmap);
                            updateQrView(REFRESHED);
                            mHandler.removeCallbacks(updateQrViewRun);
                            mHandler.postDelayed(updateQrViewRun, 3000);
                            // The 60-second cycle is rescheduled only in this success branch.
                            // After an error it stays stopped until a tap or the status button
                            // starts a new run.
                            mHandler.postDelayed(updateQrCodeRunnable, 60 * 1000);
                        }
                    }
                });
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                com.syrifen.cloudcard.api.mpaas.Log.e(TAG, result);
            }
        });
    }

    /**
     * Searches the fragment's root view, so it can be used only after onCreateView has returned
     * that view.
     */
    private View findViewById(int resId) {
        return getView().findViewById(resId);
    }


    private Bitmap mQrBitmap;
    /**
     * Volatile because it is written inside dm.when Callables and in the button's result handling,
     * and read in runnables posted through mHandler.
     */
    private volatile String mGenErrCode;
    /**
     * Set to -1 after a successful generation. Otherwise it holds the value from getCardStatus,
     * and updateQrCode has messages for 2 to 6.
     */
    private int mCardStatus = -1;
    /**
     * Brightness to restore later. 0 means nothing has been captured yet, and the fall-down
     * listener checks for that before raising the brightness.
     */
    private float screenBrightness = 0.0f;

    /**
     * Records the start time for the 3-second tap guard, then asks QrCodeService for a code.
     * Success needs ret equal to CODE_SUCCESS and a non-null result entry, in which case the error
     * code is cleared and the bitmap entry is returned. Any other ret stores errCode, or "unknown"
     * when it is absent, and returns null. With no service it opens native app 10000001 and
     * returns null.
     */
    private Bitmap genQrCode() {
        genQrCodeUpdateTime = System.currentTimeMillis();
        QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(QrCodeService.class.getName());
        if (qrCodeService != null) {
            Map<String, Object> map = qrCodeService.getQRCode(getContext(), 1, false);
            if (map != null && map.get("ret") != null) {
                Integer ret = (Integer) map.get("ret");
                if (ret == QrCodeService.CODE_SUCCESS && map.get("result") != null) {
                    mGenErrCode = null;
                    Bitmap bitmap = (Bitmap) map.get("bitmap");
                    return bitmap;
                } else {
                    if (map.get("errCode") != null) {
                        mGenErrCode = (String) map.get("errCode");
                    } else {
                        mGenErrCode = "unknown";
                    }
                    return null;
                }
            }
        } else {
            ActivityRouter.startNativeApp(getContext(), new App("10000001", "native"));
        }
        return null;
    }

    /**
     * Start time of the last genQrCode call, compared against by both tap handlers.
     */
    private long genQrCodeUpdateTime;

    /**
     * Refreshes per-city card images from the database for packages other than com.syrifen.baoji,
     * then invalidates the cached versions so updateView reloads everything. When the device is
     * online and more than 10000 ms have passed since the last attempt, it updates remote
     * resources in three steps, each followed by its UI refresh on the activity's UI thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only packages other than com.syrifen.baoji show per-city card images. The first row
        // for the city code, ordered by id, is used.
        if (!getAppPackageName().equals("com.syrifen.baoji")) {
            MyRestApplication.getInstance().getSharedPreferences();
                try {
                    // Sorting by id ascending makes the first row the one with the lowest id for
                    // the city. A SQLException leaves the previous values, which are null before
                    // the first successful query.
                    QueryBuilder<CityCardPicData, Integer> queryBuilder = Install.getDatabaseHelper().getCityCardPicData().queryBuilder();
                    String city_code = API.getRestApi().getCityCode();
                    List<CityCardPicData> cityCardPicDataList = queryBuilder.orderBy("id", true).where().eq("city_code", city_code).query();
                    if (cityCardPicDataList.isEmpty()) {
                        cityLogo = "";
                        cityCardPic = "";
                    } else {
                        cityLogo = cityCardPicDataList.get(0).getCity_logo();
                        cityCardPic = cityCardPicDataList.get(0).getCard_pic();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The card_logo and card drawables are shown while the images load and when
                // loading fails.
                Glide.with(getContext()).load(cityLogo).placeholder(R.drawable.card_logo).error(R.drawable.card_logo).crossFade()
                        .into(mCardLogo);
                Glide.with(getContext()).load(cityCardPic).placeholder(R.drawable.card).error(R.drawable.card).crossFade().into(mCardInfo);
            }
        invalidate();

        updateView();
        if (isNetworkConnected(getContext())) {
            getDm(1).when(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The timestamp is set before the network work, so a slow or failing update
                    // still blocks another attempt for 10 seconds. A throttled call returns false.
                    if (System.currentTimeMillis() - updateTimestamp > 10000) {
                        updateTimestamp = System.currentTimeMillis();
                        // Each resource update is followed by its UI refresh: type 3 by
                        // updateHome, 10 by updateNotice and 6 by updateAD. Before each post the
                        // fragment must still be attached and visible, otherwise the chain stops
                        // and returns false.
                        API.getResourceApi().update(new int[]{3});
                        if (getActivity() == null || !isVisible())
                            return false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Wrapped so that an exception in one UI refresh is logged and
                                    // not thrown out of the runnable on the UI thread.
                                    updateHome();
                                } catch (Exception e) {
                                    com.syrifen.cloudcard.api.mpaas.Log.e(TAG, e);
                                }
                            }
                        });
                        API.getResourceApi().update(new int[]{10});
                        if (getActivity() == null || !isVisible())
                            return false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateNotice();
                                } catch (Exception e) {
                                    com.syrifen.cloudcard.api.mpaas.Log.e(TAG, e);
                                }
                            }
                        });

                        API.getResourceApi().update(new int[]{6});
                        if (getActivity() == null || !isVisible())
                            return false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateAD();
                                } catch (Exception e) {
                                    com.syrifen.cloudcard.api.mpaas.Log.e(TAG, e);
                                }
                            }
                        });


                        return true;
                    }
                    return false;
                }
            }).then(new DoneCallback<Boolean>() {
                @Override
                public void onDone(Boolean result) {
                    com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "update Resource onDone " + result);
                }
            }).fail(new FailCallback<Throwable>() {
                @Override
                public void onFail(Throwable result) {
                    com.syrifen.cloudcard.api.mpaas.Log.e(TAG, "update Resource Throwable", result);
                }
            });
        }
    }

    /**
     * Removes each runnable this fragment posts to mHandler, so none of them runs against views
     * that no longer exist.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(updateQrViewRun);
        mHandler.removeCallbacks(updateQrCodeRunnable);
        mHandler.removeCallbacks(updateGongGaoRunnable);
        super.onDestroy();
    }

    /**
     * Forces the next updateHome, updateNotice and updateAD calls to reload, since each treats a
     * null cached version as changed. mHotVersion is cleared as well.
     */
    private void invalidate() {
        mGonggaoVersion = null;
        mAppViewVersion = null;
        mHotVersion = null;
        mBannerVersion = null;
    }

    /**
     * Reloads notices when the version differs or none is cached. The first message is shown, with
     * its Message as tag for onClick. An empty or null list clears the text and removes the bar.
     * The version is stored in both cases.
     */
    private void updateNotice() {
        String version = API.getResourceApi().getGonggaoVersion();
        if (mGonggaoVersion != null && ObjectsEquals(version, mGonggaoVersion)) {
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "same gonggaoVersion");
        } else {
            List<Message> list = API.getResourceApi().getGongGaoMsg(1, 1);
            listGongGaoMsg = list;
            if (list != null && !list.isEmpty()) {
                mGongGaoTextView.setText(list.get(0).getMsg());
                mGongGaoTextView.setTag(list.get(0));
                mLayoutGonggao.setVisibility(View.VISIBLE);
            } else {
                mGongGaoTextView.setText("");
                mGongGaoTextView.setTag(null);
                mLayoutGonggao.setVisibility(View.GONE);
            }
            mGonggaoVersion = version;
        }
    }

    /**
     * Rebuilds the banner list when the version has changed, and each banner row carries its
     * Banner as tag for onClick. The version is cached only when at least one banner exists, so an
     * empty result is fetched again on every call and leaves the list empty.
     */
    private void updateAD() {
        String version = API.getResourceApi().getBannerVersion();
        if (mBannerVersion != null && ObjectsEquals(version, mBannerVersion)) {
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "same bannerVersion");
        } else {
            bannerList = API.getResourceApi().getBannerList();
            mListBanner.removeAllViews();
            if (bannerList != null && bannerList.size() > 0) {
                for (Banner banner : bannerList) {
                    View convertView = View.inflate(getContext(), R.layout.banner_list_item, null);
                    ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    if (!TextUtils.isEmpty(banner.getImageUrl()))
                        Glide.with(getContext()).load(banner.getImageUrl()).placeholder(R.drawable.no_image_bg).crossFade()
                                .priority(Priority.LOW).into(icon);
                    convertView.setTag(banner);
                    convertView.setOnClickListener(this);
                    mListBanner.addView(convertView);
                }
                mBannerVersion = version;
            }
        }
    }

    /**
     * Inflates one grid cell for an App. The icon source is chosen in this order: in-memory
     * bitmap, positive resource id, non-empty URL loaded by Glide bound to this fragment, and
     * otherwise no image. The padding entries added by updateHome go through the same path.
     */
    public class AppView {
        final View view;

        public AppView(LayoutInflater inflater, App item) {
            view = inflater.inflate(R.layout.item_app, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText(item.getName());
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
            if (item.getImage() != null) {
                imageView.setImageBitmap(item.getImage());
            } else if (item.getImageResId() > 0) {
                imageView.setImageResource(item.getImageResId());
            } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                Glide.with(HomeFragment.this).load(item.getImageUrl()).placeholder(R.drawable.no_image_bg).crossFade()
                        .priority(Priority.HIGH).into(imageView);
            } else {
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Builds a hot item view the same way as AppView, except that with no image source the icon is
     * left as inflated instead of being cleared.
     */
    public class HotView {
        final View view;

        public HotView(LayoutInflater inflater, HotItem item) {
            view = inflater.inflate(R.layout.item_hot_view, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText(item.getName());
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
            if (item.getImage() != null) {
                imageView.setImageBitmap(item.getImage());
            } else if (item.getImageResId() > 0) {
                imageView.setImageResource(item.getImageResId());
            } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                Glide.with(HomeFragment.this).load(item.getImageUrl()).placeholder(R.drawable.no_image_bg).crossFade()
                        .into(imageView);
            }
        }
    }

    /**
     * When the version has changed, rebuilds the app grid in mAppView, which is cast to
     * GridLayout. A non-empty list is padded to a multiple of four and laid out four per row, with
     * at most eight cells. An empty or null list clears and hides the grid, and each cell carries
     * its App as tag for onClick.
     */
    private void updateHome() {
        String version = API.getResourceApi().getAppViewVersion();
        if (mAppViewVersion != null && ObjectsEquals(version, mAppViewVersion)) {
            com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "same appViewVersion");
        } else {
            List<App> list = API.getResourceApi().getAppList(1);
            if (list != null && !list.isEmpty()) {
                if (mAppView.getVisibility() != View.VISIBLE)
                    mAppView.setVisibility(View.VISIBLE);
                if (mAppView.getChildCount() > 0)
                    mAppView.removeAllViews();

                GridLayout functionGrid = (GridLayout) mAppView;

                DisplayMetrics displayMetrics = ActivityHelper.getDisplayMetrics(getActivity());

                // On API 22 and below each cell gets a quarter of the screen width. On API 23 and
                // up the width is 0, and the column weights of 1f set from Lollipop on share out
                // the row. h is the grid height minus dp_7 and is split over two rows, and the
                // second row's dp_7 top margin takes up the rest.
                int w = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? displayMetrics.widthPixels : 0;
                int h = getResources().getDimensionPixelSize(R.dimen.home_app_grid_h) - getResources().getDimensionPixelSize(R.dimen.dp_7);
                com.syrifen.cloudcard.api.mpaas.Log.d(TAG, "functionGrid w= " + w + " h=" + h);
                // pad to full rows of four; at most eight items are shown
                int size = list.size();
                // Example: 6 apps get 2 empty App entries, giving 8. 9 apps get 3, giving 12, of
                // which the loop shows the first 8. The padding entries are added to the returned
                // list itself.
                if (size % 4 != 0) {
                    int add = 4 - (size % 4);
                    for (int i = 0; i < add; i++) {
                        list.add(new App());
                    }
                }
                int i = 0;
                for (App item : list) {
                    View view = new AppView(mInflater, item).view;
                    GridLayout.LayoutParams params;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Cell i goes to row i / 4 and column i % 4, so i = 5 lands in row 1,
                        // column 1.
                        GridLayout.Spec rowSpec = GridLayout.spec(i / 4, 1f);
                        GridLayout.Spec columnSpec = GridLayout.spec(i % 4, 1f);
                        params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    } else {
                        GridLayout.Spec rowSpec = GridLayout.spec(i / 4);
                        GridLayout.Spec columnSpec = GridLayout.spec(i % 4);
                        params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    }
                    params.height = h / 2;
                    params.width = w / 4;
                    // First-row cells get no bottom margin. Second-row cells get the dp_7 top
                    // margin that h left room for.
                    if (i / 4 == 0)
                        params.bottomMargin = 0;
                    else
                        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
                    view.setTag(item);
                    view.setOnClickListener(this);
                    functionGrid.addView(view, params);
                    // Stops after the eighth cell, so any cells past it are never added.
                    if (++i >= 8) {
                        break;
                    }
                }
            } else {
                if (mAppView.getChildCount() > 0)
                    mAppView.removeAllViews();
                if (mAppView.getVisibility() != View.GONE)
                    mAppView.setVisibility(View.GONE);
            }
            mAppViewVersion = version;
        }
    }

    /**
     * Runs only when API.isOK(). It updates the city label with the same theme fallback as
     * onCreateView and sets the card title: a fixed name for com.syrifen.baoji, otherwise a prefix
     * plus the city name, or the prefix alone when the name is null. It then refreshes the grid,
     * notices and banners, each of which skips work while its cached version is current.
     */
    @Override
    public void updateView() {
        super.updateView();
        if (API.isOK()) {
            if (API.getRestApi() != null) {
                cityName = API.getRestApi().getCityName();
            }
            if (appTheme != null && TextUtils.isEmpty(cityName))
                mCityView.setText(appTheme.getDefaultCityName());
            else
                mCityView.setText(cityName);

            if (getAppPackageName().equals("com.syrifen.baoji")) {
                mCardCityName.setText("宝鸡电子公交卡");
            } else {
                mCardCityName.setText(String.format("众城通-%s", cityName != null ? cityName : ""));
            }
            updateHome();
            updateNotice();
            updateAD();
        }
    }

    /**
     * Shared click handler for grid cells, banners and the notice text, dispatched on the view's
     * tag. App type h5 opens the URL only when it starts with http, so https passes too. native
     * routes by app id, and h5app opens by id and URL. Type names are compared ignoring case.
     */
    @Override
    public void onClick(View v) {
        final Object object = v.getTag();
        if (object instanceof App) {
            App app = (App) object;
            if ("h5".equalsIgnoreCase(app.getType())) {
                String url = app.getUrl();
                if (url != null && url.startsWith("http")) {
                    H5Api.startPage(url);
                } else {
                    com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "url not match http " + url);
                }
            } else if ("native".equalsIgnoreCase(app.getType())) {
                boolean ret;
                switch (app.getAppId()) {
                    case "APP_MORE":
                        ActivityRouter.startAppMore(getContext());
                        break;
                    // This id starts micro app 10000002 with the app URL under nfcUrl, using an
                    // empty string when the URL is null.
                    case "17747724": {
                        Bundle bundle = new Bundle();
                        if (app.getUrl() != null)
                            bundle.putString("nfcUrl", app.getUrl());
                        else
                            bundle.putString("nfcUrl", "");
                        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(
                                null, "10000002", bundle);
                        TrackApi.notifyStartAppEvent("10000002", null);
                    }
                    break;
                    // Any other native id goes to ActivityRouter, and a false return is only
                    // logged.
                    default:
                        ret = ActivityRouter.startNativeApp(getContext(), app);
                        if (!ret) {
                            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "undefine native appId");
                        }
                        break;
                }
            } else if ("h5app".equalsIgnoreCase(app.getType())) {
                String url = app.getUrl();
                String appid = app.getAppId();
                H5Api.openH5App(appid, url);
            } else {
                com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "undefine type");
            }
        } else if (object instanceof Banner) {
            // Banner and notice URLs are opened without the http prefix check applied to h5 apps.
            String url = ((Banner) object).getUrl();
            H5Api.startPage(url);
        } else if (object instanceof Message) {
            String url = ((Message) object).getUrl();
            H5Api.startPage(url);
        } else {
            com.syrifen.cloudcard.api.mpaas.Log.w(TAG, "undefine type");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Loads the animator sets and wires the chains. When mDownSet ends, mDownSet2 runs on
     * mCardView2, and when mUpSet ends, mUpSet2 runs on mCardView1. The fall-down end shows the QR
     * view and raises brightness, and the go-up start hides the QR view and refresh row and
     * restores brightness. Targets for the other sets are assigned where each one starts.
     */
    private void setAnimators() {
        mPullDownSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_pull_down);
        mPullUpSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_pull_up);
        mFallDownSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_fall_down);
        mGoUpSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_goback_up);
        mDownSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_down);
        mDownSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_down);
        mUpSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_up);
        mUpSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_up);

        Animator.AnimatorListener listener;
        listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDownSet2.setTarget(mCardView2);
                mDownSet2.start();
            }
        };
        mDownSet.addListener(listener);
        listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mUpSet2.setTarget(mCardView1);
                mUpSet2.start();
            }
        };
        mUpSet.addListener(listener);
        listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQrView.setVisibility(View.VISIBLE);
                // Brightness is captured only if none has been recorded yet. A second fall-down
                // therefore never saves the raised value as the one to restore.
                if (screenBrightness == 0.0f) {
                    screenBrightness = getAppBrightness(getActivity());
                }
                // 255 maps to a window brightness of 1.0f in changeAppBrightness.
                changeAppBrightness(getActivity(), 255);
            }
        };
        mFallDownSet.addListener(listener);

        listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hidden at the start, not at the end, so the code disappears as soon as the globe
                // begins moving up.
                mQrView.setVisibility(View.GONE);
                updateQrView(HIDE);
                resetAppBrightness(getActivity());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        };
        mGoUpSet.addListener(listener);
    }

    /**
     * True while any of the six chained sets is running. The pull-down and pull-up sets are not
     * checked.
     */
    private boolean isAiming() {
        return mGoUpSet.isRunning() || mFallDownSet.isRunning() || mDownSet.isRunning() || mDownSet2.isRunning()
                || mUpSet.isRunning() || mUpSet2.isRunning();
    }

    /**
     * Each call sets mGlobeView as the target before starting. The listeners attached in
     * setAnimators show or hide the QR view and adjust brightness.
     */
    private void fallDown(boolean down) {
        if (down) {
            mFallDownSet.setTarget(mGlobeView);
            mFallDownSet.start();
        } else {
            mGoUpSet.setTarget(mGlobeView);
            mGoUpSet.start();
        }
    }

    /**
     * Down pulls the app layout down and flips the cards in three 300 ms stages, about 900 ms in
     * all. First mCardView1 rotates 90 to 0 about the X axis, then 0 to -90 around a pivot sized
     * from mCardView11, then mCardView2 is made opaque and rotates 90 to 0. Up runs the reverse
     * order and sets each view's alpha to 0 after its stage. With setFillAfter(false) each view
     * returns unrotated, so alpha decides what stays visible.
     */
    public void flipCard(boolean down) {
        float centerX, centerY, depthZ;
        if (down) {
            mPullDownSet.setTarget(mAppLayout);
            mPullDownSet.start();

            // The pivot sits at the top centre: a width of 300 px gives centerX 150 and centerY 0.
            centerX = mCardView1.getWidth() / 2.0f;
            centerY = 0;
            depthZ = 0;

            Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(90,
                    0, centerX, centerY, depthZ,
                    Rotate3dAnimation.ROTATE_X_AXIS,
                    true);
            rotate3dAnimationX.setDuration(300);
            rotate3dAnimationX.setFillAfter(false);
            mCardView1.startAnimation(rotate3dAnimationX);
            rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mCardView1.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pivot sits at the bottom centre of mCardView11's size: a 300 x 180 view
                    // gives (150, 180).
                    float centerX = mCardView11.getWidth() / 2.0f;
                    float centerY = mCardView11.getHeight();
                    float depthZ = 0;

                    Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(0,
                            -90, centerX, centerY, depthZ,
                            Rotate3dAnimation.ROTATE_X_AXIS,
                            true);
                    rotate3dAnimationX.setDuration(300);
                    rotate3dAnimationX.setFillAfter(false);
                    mCardView1.startAnimation(rotate3dAnimationX);
                    rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCardView11.setAlpha(1);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCardView2.setAlpha(1);
                            float centerX = mCardView2.getWidth() / 2.0f;
                            float centerY = 0;
                            float depthZ = 0;

                            Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(90,
                                    0, centerX, centerY, depthZ,
                                    Rotate3dAnimation.ROTATE_X_AXIS,
                                    true);
                            rotate3dAnimationX.setDuration(300);
                            rotate3dAnimationX.setFillAfter(false);
                            mCardView2.startAnimation(rotate3dAnimationX);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {

            mPullUpSet.setTarget(mAppLayout);
            mPullUpSet.start();
            centerX = mCardView2.getWidth() / 2.0f;
            centerY = 0;
            depthZ = 0;
            Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(0,
                    90, centerX, centerY, depthZ,
                    Rotate3dAnimation.ROTATE_X_AXIS,
                    true);
            rotate3dAnimationX.setDuration(300);
            mCardView2.startAnimation(rotate3dAnimationX);
            mCardView2.setAlpha(1);
            rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCardView2.setAlpha(0);
                    mCardView11.setAlpha(1);
                    float centerX = mCardView11.getWidth() / 2.0f;
                    float centerY = mCardView11.getHeight();
                    float depthZ = 0;

                    Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(-90,
                            0, centerX, centerY, depthZ,
                            Rotate3dAnimation.ROTATE_X_AXIS,
                            true);
                    rotate3dAnimationX.setDuration(300);
                    rotate3dAnimationX.setFillAfter(false);
                    mCardView11.startAnimation(rotate3dAnimationX);
                    rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCardView11.setAlpha(0);
                            float centerX = mCardView1.getWidth() / 2.0f;
                            float centerY = 0;
                            float depthZ = 0;

                            Rotate3dAnimation rotate3dAnimationX = new Rotate3dAnimation(0,
                                    90, centerX, centerY, depthZ,
                                    Rotate3dAnimation.ROTATE_X_AXIS,
                                    true);
                            mCardView1.setAlpha(1);
                            rotate3dAnimationX.setDuration(300);
                            rotate3dAnimationX.setFillAfter(false);
                            mCardView1.startAnimation(rotate3dAnimationX);
                            rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mCardView1.setAlpha(0);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Scrolling is refused only when downDir is set and mScrollView has already scrolled down.
     * scrollY 0 allows it and scrollY 120 refuses it. With downDir false it is always allowed.
     */
    public boolean isAllowScroll(float y) {
        boolean allowScroll = true;
        if (downDir) {
            int sy = mScrollView.getScrollY();
            if (sy > 0)
                allowScroll = false;
        }
        return allowScroll;
    }

    /**
     * Restores the brightness saved in screenBrightness and clears the keep-on, secure and turn-on
     * flags added by changeAppBrightness. Without an activity it does nothing.
     */
    public void resetAppBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = screenBrightness;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Adds the keep-screen-on and turn-screen-on flags and FLAG_SECURE, which blocks screenshots
     * of the window, then sets the window brightness. -1 removes the override. Any other value is
     * raised to at least 1 and divided by 255, so 255 gives 1.0f and 0 gives 1/255, about 0.004.
     */
    public void changeAppBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            brightness = brightness <= 0 ? 1 : brightness;
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }

    /**
     * Returns the window's brightness override, which is BRIGHTNESS_OVERRIDE_NONE (-1.0f) when
     * none is set, or 0 with no activity, a value screenBrightness treats as not captured.
     */
    public float getAppBrightness(Activity activity) {
        if (activity == null)
            return 0;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        return lp.screenBrightness;
    }

    /**
     * Restores brightness and window flags before super.onDetach(), so leaving while the QR view
     * is up does not leave the host window at full brightness.
     */
    @Override
    public void onDetach() {
        resetAppBrightness(getActivity());
        super.onDetach();
    }

    /**
     * Switches the refresh row from the refreshed label to the tap-to-refresh prompt. updateQrCode
     * posts it 3000 ms after a successful generation.
     */
    private Runnable updateQrViewRun = new Runnable() {
        @Override
        public void run() {
            updateQrView(COMPLETE);
        }
    };

    /**
     * HIDE makes the row INVISIBLE, so it keeps its layout space. REFRESHED and COMPLETE make it
     * visible and set the label and icon. Visibility is written only when it actually changes.
     */
    private void updateQrView(int status) {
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
}
