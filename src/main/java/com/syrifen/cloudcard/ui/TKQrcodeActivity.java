/*
 * Shows a QR code screen. onCreate wires the views, fills the card header from AppConfig and the
 * REST city name, forces the window to full brightness and posts the first refresh. Every refresh
 * goes through updateQrCodeRunnable on mHandler: updateQrCode asks QrCodeSdk for a code and posts
 * the bitmap to mQrImageView when "ret" is 0. mGenErrCode decides what the status button does. It
 * either authorises through QrCodeService.busAuth, receives a card through busReceiveCard, or just
 * refreshes. busAuth queues a refresh only on success, while busReceiveCard queues one on any
 * result.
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
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.CommonUtils;
import com.syrifen.cloudcard.ui.widget.statusbar.StatusBarUtil;
import com.syrifen.qrcode.api.QrCodeService;
import com.syrifen.qrcodesdk.QrCodeSdk;
import com.bumptech.glide.Glide;

import java.util.Map;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class TKQrcodeActivity extends BaseActivity {
  /**
   * Status values for updateQrView. Only HIDE, REFRESHED and COMPLETE have branches there, so
   * REFRESHING leaves the text group as it is.
   */
  private static final int HIDE = 0;
  private static final int REFRESHING = 1;
  private static final int REFRESHED = 2;
  private static final int COMPLETE = 3;

  private ImageView mQrImageView;
  private Button mQrButton;
  private String cityName;//需要由API直接获取
  private String TAG = "QrcodeActivity";
  /**
   * Window brightness read in onCreate before it is forced to full, kept so resetAppBrightness can
   * put it back.
   */
  private float screenBrightness = 0;
  /**
   * Last "ret" from QrCodeSdk, written inside the updateQrCode callable and read in the posted UI
   * runnable; it is -1 until the first reply.
   */
  private int mCardStatus = -1;
  private Bitmap mQrBitmap;
  /**
   * Wall-clock milliseconds at the start of the last refresh; both tap listeners compare against
   * it to ignore taps within 3000 ms.
   */
  private long genQrCodeUpdateTime;
  private View mQrLayoutView;
  private ImageView mQrStateImageView;
  private TextView mQrStateTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_oneself_qrcode);
    StatusBarUtil.setColor(this, CommonUtils.getColor(this, R.color.background_blue), 0);
    if (Build.VERSION.SDK_INT >= 23) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    // Must run before changeAppBrightness at the end of onCreate, otherwise the saved value would
    // already be the forced one.
    screenBrightness = getAppBrightness(this);

    findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    //打开公交卡详情页面
    findViewById(R.id.layout_more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The callable looks up the uuid and the detail URL, and the done callback opens that URL
        // as an H5 page. A null URL is skipped and failures are only logged.
        dm.when(new Callable<String>() {
          @Override
          public String call() throws Exception {
            return API.getRestApi().busCardDetailUrl(API.getRestApi().getAlipayUuid(false));
          }
        }).done(new DoneCallback<String>() {
          @Override
          public void onDone(String result) {
            if (result != null) {
              Log.i(TAG, "busCardDetailUrl "+result);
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


    mCardCityName = findViewById(R.id.tv_card_city);
    mCardLogo = findViewById(R.id.tv_card_logo);
    mCardInfo = findViewById(R.id.tv_card_info);
    mQrTextGroupView = findViewById(R.id.rl_qr_code);
    mQrUpdateTextView = findViewById(R.id.tv_qr_code_update);
    mQrUpdateImageView = findViewById(R.id.iv_qr_code_update);
    mQrView = findViewById(R.id.rv_qr_code);
    mQrImageView = findViewById(R.id.iv_qr_code);
    mQrLayoutView=findViewById(R.id.ly_qr_status);
    mQrStateImageView=(ImageView)findViewById(R.id.iv_qr_status);
    mQrStateTextView=(TextView)findViewById(R.id.tv_qr_status);
    mQrButton=(Button)findViewById(R.id.bt_qr_status);

    mQrButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // mGenErrCode picks the action. The five auth codes run busAuth, the 7001 code runs
        // busReceiveCard, and anything else, including null, refreshes at once.
        if("bus_gen_code_7000".equals(mGenErrCode) ||
            "bus_auth_fail1".equals(mGenErrCode) ||
            "bus_auth_fail2".equals(mGenErrCode) ||
            "bus_auth_system_fail".equals(mGenErrCode) ||
            "bus_auth_connect_fail".equals(mGenErrCode))//授权一次
        {
          dm.when(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
              // Returns null when the service is not registered, so the done callback then
              // receives a null result.
              QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                      .findServiceByInterface(QrCodeService.class.getName());
              if (qrCodeService != null) {
                return qrCodeService.busAuth();
              }
              return null;
            }
          }).done(new DoneCallback<Integer>() {
            // Held on the callback object and set only in the four error branches; it is copied to
            // finalErrMsg so the posted Runnable can read it.
            String errMsg = "";

            @Override
            public void onDone(Integer result) {
              Log.i(TAG, "busAuth result " + result);
              boolean updateTextMsg = false;
              // CODE_SUCCESS means authorised, so a refresh is queued after 500 ms.
              // CODE_ACCOUNT_ERR1, CODE_ACCOUNT_ERR2, CODE_SYSTEM_ERR and CODE_CONNECT_ERR each
              // set their own error code and message. Any other value changes nothing on screen.
              if (result == QrCodeService.CODE_SUCCESS) {
                mGenErrCode = "bus_auth_success";
                // Cancels any pending refresh first so repeated taps never stack two runs; the 500
                // ms delay then counts from this result.
                mHandler.removeCallbacks(updateQrCodeRunnable);
                mHandler.postDelayed(updateQrCodeRunnable, 500);

              } else {
                if (result == QrCodeService.CODE_ACCOUNT_ERR1) {
                  mGenErrCode = "bus_auth_fail1";
                  updateTextMsg = true;
                  errMsg = "App账号已经绑定其他支付宝账号,\n请切换支付宝账号重试";
                } else if (result == QrCodeService.CODE_ACCOUNT_ERR2) {
                  mGenErrCode = "bus_auth_fail2";
                  updateTextMsg = true;
                  errMsg = "支付宝账号已经被其他App账号绑定,\n请切换支付宝账号重试";
                } else if (result == QrCodeService.CODE_SYSTEM_ERR) {
                  mGenErrCode = "bus_auth_system_fail";
                  updateTextMsg = true;
                  errMsg = "系统异常，请重试";
                } else if (result == QrCodeService.CODE_CONNECT_ERR) {
                  mGenErrCode = "bus_auth_connect_fail";
                  errMsg = "网络异常，请重试";
                  updateTextMsg = true;
                }

              }
              if (updateTextMsg) {
                final String finalErrMsg = errMsg;
                // The view changes go through mHandler, which was built with the activity. Because
                // mGenErrCode now holds one of the auth codes, the next button tap runs busAuth
                // again.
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
              Log.w(TAG, "busAuth onFail ", result);
            }
          });
        }else if("bus_gen_code_7001".equals(mGenErrCode))//领取一次
        {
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
            public void onDone(Integer result) {
              Log.i(TAG, "busReceiveCard result " + result);
              // A refresh is queued for any result value here, unlike busAuth, where only success
              // queues one.
              mHandler.removeCallbacks(updateQrCodeRunnable);
              mHandler.postDelayed(updateQrCodeRunnable, 500);
            }
          }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
              Log.w(TAG, "busAuth onFail ", result);
            }
          });
        }
        else//刷新二维码
        {
          mHandler.removeCallbacks(updateQrCodeRunnable);
          // A 0 ms delay still goes through the handler queue rather than calling updateQrCode
          // directly, so a pending refresh is replaced, not doubled.
          mHandler.postDelayed(updateQrCodeRunnable, 0);
        }

      }
    });

    // With no AppConfig, isLocationCity stays true, so the && below stops before appConfig is
    // dereferenced.
    AppConfig appConfig = API.getInstance().getAppConfig();
    boolean isLocationCity = true;
    if (appConfig != null) {
      isLocationCity = appConfig.isLocationCity();
    }
    if (!isLocationCity && !TextUtils.isEmpty(appConfig.getCardLogo()) && !TextUtils.isEmpty(appConfig.getCardPic())) {
      // Logo and card images load from the app/ folder of the assets, with a placeholder shown
      // until Glide finishes.
      Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardLogo()).placeholder(R.drawable.no_image_bg).crossFade().into(mCardLogo);
      Glide.with(getContext()).load("file:///android_asset/app/" + appConfig.getCardPic()).placeholder(R.drawable.no_image_bg).crossFade().into(mCardInfo);
    }
    cityName = null;
    if (API.getRestApi() != null) {
      cityName = API.getRestApi().getCityName();
    }
    // With no REST API or a null city name, the header shows the prefix followed by an empty
    // string.
    mCardCityName.setText(String.format("众城通-%s", cityName != null ? cityName : ""));

    mQrTextGroupView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Throttle example: with the last refresh at t=10000, a tap at 12500 (difference 2500) is
        // ignored, while one at 13100 (difference 3100) refreshes.
        if (System.currentTimeMillis() - genQrCodeUpdateTime > 3000) {
          mHandler.removeCallbacks(updateQrCodeRunnable);
          mHandler.postDelayed(updateQrCodeRunnable, 0);
        }
      }
    });
    mQrImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (System.currentTimeMillis() - genQrCodeUpdateTime > 3000) {
          mHandler.removeCallbacks(updateQrCodeRunnable);
          mHandler.postDelayed(updateQrCodeRunnable, 0);
        }
      }
    });
    // The first refresh uses the same runnable so later removeCallbacks calls can cancel it.
    mHandler.post(updateQrCodeRunnable);
    // 255 maps to 255/255f = 1.0, full brightness, and the call also sets the keep-on, secure and
    // turn-on flags.
    changeAppBrightness(this, 255);
  }

  @Override
  public void onDestroy() {
    // Drops pending posts so no refresh or view update runs against a destroyed activity.
    mHandler.removeCallbacks(updateQrViewRun);
    mHandler.removeCallbacks(updateQrCodeRunnable);
    super.onDestroy();
  }

  //通过控制windows参数，来修改当前activity的亮度
  public void resetAppBrightness(Activity activity) {
    if (null == activity) {
      return;
    }

    Window window = activity.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Restores the value captured in onCreate and clears the same three flags that
    // changeAppBrightness adds, undoing it.
    lp.screenBrightness = this.screenBrightness;
    window.setAttributes(lp);
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_SECURE| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
  }

  /**
   * Takes a 0-255 level. -1 means follow the system setting, any other value at or below 0 becomes
   * 1 (1/255 ≈ 0.004), and 128 gives about 0.502. FLAG_SECURE also blocks screenshots while the
   * flags are set.
   */
  public void changeAppBrightness(Activity activity, int brightness) {
    if (null == activity) {
      return;
    }

    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_SECURE| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    WindowManager.LayoutParams lp = window.getAttributes();
    if (brightness == -1) {
      lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    } else {
      lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
    }

    window.setAttributes(lp);
  }

  /**
   * Returns the window's own brightness override, not the system setting; a null activity gives
   * 0.0f.
   */
  public float getAppBrightness(Activity activity) {
    if (null == activity) {
      return 0.0f;
    }

    Window window = activity.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    return lp.screenBrightness;
  }

  private View mQrView;
  private View mQrTextGroupView;
  private TextView mQrUpdateTextView;
  private ImageView mQrUpdateImageView;
  /**
   * volatile so a write made on one thread is seen by the reads in the click handlers and
   * onResume.
   */
  private volatile String mGenErrCode;
  private ImageView mCardInfo;
  private TextView mCardCityName;
  private ImageView mCardLogo;

  /**
   * Created with the activity, so it posts to the thread that constructed the activity.
   */
  private Handler mHandler = new Handler();

  /**
   * A single shared instance, so each removeCallbacks(updateQrCodeRunnable) cancels the pending
   * refresh wherever it was posted.
   */
  private Runnable updateQrCodeRunnable = new Runnable() {
    @Override
    public void run() {
      updateQrCode();
    }
  };
  /**
   * Returns the text group to its tap-to-refresh prompt with the refresh icon.
   */
  private Runnable updateQrViewRun = new Runnable() {
    @Override
    public void run() {
      updateQrView(COMPLETE);
    }
  };

  /**
   * Records the call time, then asks QrCodeService for a code. If ret is CODE_SUCCESS and there
   * is a "result", it returns "bitmap". Otherwise it stores "errCode" (or null) in mGenErrCode and
   * returns null. With no service it opens native app "10000001" instead.
   */
  private Bitmap genQrCode() {
    genQrCodeUpdateTime = System.currentTimeMillis();
    QrCodeService qrCodeService = (QrCodeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(QrCodeService.class.getName());
    if (qrCodeService != null) {
      Map<String, Object> map = qrCodeService.getQRCode(getContext(), 1, false);
      // Both the map and its "ret" entry must be present; otherwise mGenErrCode is left unchanged
      // and null is returned.
      if (map != null && map.get("ret") != null) {
        int ret = (int) map.get("ret");
        if (ret == QrCodeService.CODE_SUCCESS && map.get("result") != null) {
          mGenErrCode = null;
          Bitmap bitmap = (Bitmap) map.get("bitmap");
          return bitmap;
        } else {
          if (map.get("errCode") != null) {
            mGenErrCode = (String) map.get("errCode");
          } else {
            mGenErrCode = null;
          }
        }

      }
    } else {
      //支付宝二维码插件未正常安装或载入
      ActivityRouter.startNativeApp(getContext(), new App("10000001", "native"));
    }
    return null;
  }

  private Context getContext() {
    return this;
  }

  private void updateQrCode() {
    // Stamped here as well, so the 3000 ms throttle counts from the start of each refresh,
    // whatever triggered it.
    genQrCodeUpdateTime = System.currentTimeMillis();
    updateQrView(REFRESHING);
    // Clearing both runnables means a tap made during this refresh does not queue a second one
    // behind it.
    mHandler.removeCallbacks(updateQrViewRun);
    mHandler.removeCallbacks(updateQrCodeRunnable);

    dm.when(new Callable<Map<String, Object>>() {
      @Override
      public Map<String, Object> call() throws Exception {
        // The whole map is returned, and the bitmap is read later from "data" when "ret" is 0.
        Map<String, Object> map = QrCodeSdk.getQRCode(TKQrcodeActivity.this, 2);
        int ret = (int) map.get("ret");
        mCardStatus = ret;
        if (ret == 0) {
          Bitmap bitmap = (Bitmap) map.get("data");
        }
        return map;
      }
    }).done(new DoneCallback<Map<String, Object>>() {
      @Override
      public void onDone(final Map<String, Object> result) {
        Log.i(TAG, "genQrCode onDone " + result);
        final int ret = (int) result.get("ret");
        // The ImageView is set on mHandler's thread. For any "ret" other than 0 the previous image
        // stays.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mCardStatus == 0) {
              Bitmap bitmap = (Bitmap) result.get("data");
              mQrImageView.setImageBitmap(bitmap);
            }
            switch (ret) {
              case 0: {
                Bitmap bitmap = (Bitmap) result.get("data");
                mQrImageView.setImageBitmap(bitmap);
                break;
              }
              default:
                break;
            }
          }
        });

      }
    }).fail(new FailCallback<Throwable>() {
      @Override
      public void onFail(Throwable result) {
        Log.e(TAG, result);
      }
    });

  }

  private void updateQrView(final int status) {
    // The visibility checks skip redundant set calls, and HIDE uses INVISIBLE so the layout keeps
    // its space.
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
    // Requests a new code each time the screen resumes while the 7001 code is stored, replacing
    // any queued refresh.
    if (mGenErrCode != null && "bus_gen_code_7001".equals(mGenErrCode)) {
      mHandler.removeCallbacks(updateQrCodeRunnable);
      mHandler.post(updateQrCodeRunnable);
    }
  }
}
