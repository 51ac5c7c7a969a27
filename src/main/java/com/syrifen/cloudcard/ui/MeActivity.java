/*
 * Shows the signed-in user's phone, name and ID card number, with a back button and a log-out
 * button. onCreate binds the three text views and then runs the profile fetch through dm. The done
 * callback moves to the UI thread to fill the views, and any failure shows a toast. The log-out
 * button runs a chain of sign-out steps through dm. Only if every step finishes without throwing
 * does it route to the login screen and close this activity.
 */
package com.syrifen.cloudcard.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.biz.mpaas.SyncService;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.qrcode.api.QrCodeService;

import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MeActivity extends BaseActivity {

    /**
     * Filled from the user-info response's "mobile", "name" and "idCard" fields, and left as laid
     * out if the response is null.
     */
    private TextView phoneTextView;
    private TextView nameTextView;
    private TextView idCardTextView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me);

        phoneTextView  = (TextView) findViewById(R.id.tv_phone);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        idCardTextView = (TextView) findViewById(R.id.tv_idcard);

        dm.when(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The user code is fetched only so it can be logged, and the screen's data comes
                // from the second call. An exception from either call goes to the fail callback.
                String code = API.getRestApi().getUserCodeRel(null);
                if (code != null) {
                    com.syrifen.cloudcard.api.mpaas.Log.i(TAG, "code = " + code);
                }
                return API.getRestApi().getuserinfo1(null);
            }
        }).done(new DoneCallback<JSONObject>() {
            @Override
            public void onDone(final JSONObject result) {
                // A null response leaves the views untouched and shows no toast, unlike a thrown
                // error.
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing key or a view lookup that returned null lands in the
                            // catch, so a bad payload shows the same failure toast as a failed
                            // request.
                            try {
                                phoneTextView.setText(result.getString("mobile"));
                                nameTextView.setText(result.getString("name"));
                                idCardTextView.setText(result.getString("idCard"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.getInstance(MeActivity.this, "获取用户信息失败！").showToast();
                            }

                        }
                    });

                }

            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance(MeActivity.this, "获取用户信息失败！").showToast();
                    }
                });
            }
        });



        Button goNext = (Button) findViewById(R.id.go_next);
        View goBack = findViewById(R.id.go_back);
        // The back view is optional in the layout. The next button below is used without a null
        // check, so the layout must contain go_next.
        if(goBack != null)
            goBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        // Without a theme the button keeps its layout color. With one, the theme's color string
        // must be in a form Color.parseColor accepts.
        if (appTheme != null) {
            goNext.setBackgroundColor(Color.parseColor(appTheme.getAppButtonColor()));
        }
        goNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dm.when(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // The sign-out steps run in this order. An exception at any step skips the
                        // rest, including clearing the QR code data, and goes to the fail
                        // callback.
                        LoginLogoutPush.logout(getApplicationContext());

                        SyncService.updateUserInfo(null,null);
                        API.getRestApi().logout(null);
                        API.getRestApi().setLogout();

                        QrCodeService service = (QrCodeService)LauncherApplicationAgent.getInstance()
                                .getMicroApplicationContext().findServiceByInterface(QrCodeService.class.getName());
                        // The QR code service may not be registered, and then there is no QR data
                        // to clear.
                        if (service != null) {
                            service.clearData();
                        }

                        return null;
                    }
                }).done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {

                        // Reached only when every step above returned normally: the user is sent
                        // to login and this screen is closed.
                        ActivityRouter.startLogin(MeActivity.this);
                        finish();
                    }
                }).fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable result) {
                        result.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.getInstance(MeActivity.this, "退出登录失败！").showToast();
                            }
                        });
                    }
                });

            }
        });
    }
}
