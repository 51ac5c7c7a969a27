/*
 * Binds a phone number to an account with an SMS code, then signs the user in. The launching
 * intent supplies a bind_code and an optional mobile to prefill. The code link sends an SMS
 * request and runs a 60-second countdown on mHandler, relabelling itself each second. The submit
 * button stays disabled until both fields pass their length checks, then posts mobile, bind_code
 * and code through dm.when. A SUCCESS reply triggers a resource update and a login broadcast,
 * registers the number for push and logging, returns result 10001 and closes; any other reply or a
 * failure dismisses the progress dialog and re-enables the button.
 */
package com.syrifen.cloudcard.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.ui.ActivityHelper;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.ObjectsUtils;

import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BindPhoneActivity extends BaseActivity {
    /**
     * Idle label of the code link. The click handler also compares the label with it to tell
     * whether a countdown is running.
     */
    private String tip1="获取验证码";
    /**
     * Countdown label format, so 42 seconds left shows as (42).
     */
    private String tip2="(%d)";
    protected ProgressDialog mProgressDialog;
    private Intent  intent;
    private String mobile;
    private String bind_code;
    private RelativeLayout goBack;
    private EditText  mEditTextPhone,mEditAuthCodeTextCode;
    private TextView mTextViewGetCode;
    private Button mButtonGo;
    private String smsCode;
    /**
     * Number last validated for an SMS request or a submit. The Callables passed to dm.when read
     * this field, not the edit text.
     */
    private String phone=null;
    private Handler mHandler = new Handler();
    /**
     * Seconds left before another SMS request is allowed. The countdown Runnable stops reposting
     * once this drops to 0 or below.
     */
    private int cutDownTime;
    /**
     * Start time in milliseconds of the pending bind request, or 0 when none is pending. Every
     * done and fail path resets it.
     */
    private long timestamp=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_bind_phone);
        initView();
        initListener();
    }


    private void initListener() {
        goBack.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Taps while the label shows a countdown value such as (30) match neither branch and do
        // nothing.
        mTextViewGetCode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!isNetworkConnected(BindPhoneActivity.this)){
                    Toast.makeText(BindPhoneActivity.this,"没有网络连接",Toast.LENGTH_SHORT).show();
                }else if(tip1.equals(mTextViewGetCode.getText())){
                    getPhoneAndAuthCode();
                }
            }
        });
        mButtonGo.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(!isNetworkConnected(BindPhoneActivity.this)){
                    Toast.makeText(BindPhoneActivity.this,"没有网络连接",Toast.LENGTH_SHORT).show();
                }else {
                    //拿到手机号
                    phone = mEditTextPhone.getText().toString();

                    // checkPhone only requires at least 11 characters, so a 10-character entry is
                    // refused here and nothing is sent.
                    if (!checkPhone(phone)) {
                        Toast.makeText(BindPhoneActivity.this,"请先获取验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //smsCode
                    smsCode = mEditAuthCodeTextCode.getText().toString();

                    // A code shorter than 6 characters stops the submit in the same way.
                    if (!checkCode(smsCode)) {
                        Toast.makeText(BindPhoneActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The text watchers can re-enable the button while a request is still pending,
                    // so this guard blocks a second submit for 20 seconds. Once a reply arrives,
                    // timestamp is 0 again and the difference is the whole current time, which
                    // always passes.
                    if (System.currentTimeMillis() - timestamp < 20 * 1000) {

                        Toast.makeText(BindPhoneActivity.this,"请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Disabled before the request goes out; every path that does not end in
                    // SUCCESS enables it again.
                    mButtonGo.setEnabled(false);

                    //防呆
                    timestamp = System.currentTimeMillis();
                    //写个等待
                    mProgressDialog = ActivityHelper.getInstance().showProgressDialog(mProgressDialog, BindPhoneActivity.this, "正在绑定");
                                    // The body carries the validated phone, the bind_code from the
                                    // intent and the entered code. Any reply other than SUCCESS is
                                    // shown to the user as is.
                                    dm.when(new Callable<String>() {
                                        @Override
                                        public String call() throws Exception {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("mobile", phone);
                                            jsonObject.put("bind_code", bind_code);
                                            jsonObject.put("code", smsCode);
                                            //网络请求
                                            String result = API.getRestApi().alpayBindPhone(jsonObject);
                                            return result;
                                        }
                                    }).done(new DoneCallback<String>() {
                                        @Override
                                        public void onDone(final String result) {

                                            // Only an exact SUCCESS reply counts. onLoginSuccess
                                            // is called before the dialog and finish work is
                                            // posted to the UI thread.
                                            if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                                                //登录并且 拉取 数据
                                                onLoginSuccess();
                                                //隐藏进度等待
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mProgressDialog != null) {
                                                            if (mProgressDialog.isShowing()) {
                                                                mProgressDialog.dismiss();
                                                            }
                                                        }
                                                        // Push and logging registration errors are caught
                                                        // and printed, so the toast, the result code and
                                                        // finish still happen.
                                                        try {
                                                            LoginLogoutPush.login(BindPhoneActivity.this, phone);
                                                            LoggerFactory.getLogContext().setUserId(phone);
                                                            LoggerFactory.getLogContext().notifyClientEvent("userLogin", phone);
                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }

                                                        Toast.makeText(BindPhoneActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                                        // The caller receives result code 10001 only on this
                                                        // path.
                                                        setResult(10001);
                                                        finish();
                                                    }
                                                });

                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mProgressDialog != null) {
                                                            if (mProgressDialog.isShowing()) {
                                                                mProgressDialog.dismiss();
                                                            }
                                                         }
                                                        mButtonGo.setEnabled(true);
                                                        // The server's reply text itself becomes the error
                                                        // message.
                                                        Toast.makeText(BindPhoneActivity.this, result, Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }
                                            // Cleared after both outcomes, so a retry after a
                                            // reply is not held back by the 20-second guard.
                                            timestamp = 0;
                                        }
                                    }).fail(new FailCallback<Throwable>() {
                                        @Override
                                        public void onFail(Throwable result) {
                                            Log.e(TAG, "onFail  ", result);
                                            // Cleared here too, so a retry after a connection
                                            // failure is not held back by the 20-second guard.
                                            timestamp = 0;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mProgressDialog != null) {
                                                        if (mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                    }
                                                    mButtonGo.setEnabled(true);
                                                    Toast.makeText(BindPhoneActivity.this, "与服务器连接出现问题！", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }

                                    });

                }
            }
        });



        mEditAuthCodeTextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String ret = s.toString();
                // The button is enabled only when the code has at least 6 characters and the phone
                // at least 11. Each watcher also checks the other field, so editing either one
                // keeps the state current.
                if(!checkCode(ret) || !checkPhone(mEditTextPhone.getText().toString())){
                    mButtonGo.setEnabled(false);
                }else{
                    mButtonGo.setEnabled(true);
                }
            }
        });
        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(!checkPhone(str) || !checkCode(mEditAuthCodeTextCode.getText().toString())){
                    mButtonGo.setEnabled(false);
                }else{
                    mButtonGo.setEnabled(true);
                }
            }
        });
    }

    private void initView() {
         goBack = (RelativeLayout) findViewById(R.id.go_back);
         mTextViewGetCode = (TextView) findViewById(R.id.tv_get_code);
         mEditTextPhone = (EditText) findViewById(R.id.et_input_phone);
         mButtonGo = (Button) findViewById(R.id.go_next);
        if(appTheme!=null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the theme's button color must be a valid color string.
            mButtonGo.setBackgroundColor(Color.parseColor(appTheme.getAppButtonColor()));
        }
         mEditAuthCodeTextCode = (EditText) findViewById(R.id.et_input_auth_code);

        //初始为空
        intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        bind_code = intent.getStringExtra("bind_code");
        // This runs before initListener attaches the text watchers, so the prefill does not change
        // whether the button is enabled.
        if(null!=mobile){
            mEditTextPhone.setText(mobile);
        }else {
            mEditTextPhone.setText("");
        }
    }


    /**
     * 检验验证码
     */
    private boolean checkCode(String smsCode) {
        // Length is the only rule: 123456 passes, 12345 fails, and longer input also passes.
        return !TextUtils.isEmpty(smsCode) && smsCode.length() >= 6;
    }



    /**
     * Stores the number in phone only after it passes checkPhone and the network check, so
     * getAuthCode always sends a validated value.
     */
    private void getPhoneAndAuthCode() {
        String ph = mEditTextPhone.getText().toString();
        if (!checkPhone(ph)) {
            Toast.makeText(BindPhoneActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (!isNetworkConnected(BindPhoneActivity.this)) {
            Toast.makeText(BindPhoneActivity.this,"没有网络连接", Toast.LENGTH_SHORT).show();
        } else {
            phone = ph;
            getAuthCode();
        }
    }



    /**
     * Null or empty input fails, as does anything under 11 characters.
     */
    protected static boolean checkPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() >= 11;
    }


    /**
     * 60秒
     */
    private int codeTimeCount = 60;

    private void getAuthCode() {
        // A request made while a countdown is running only shows the seconds remaining.
        if(cutDownTime>0){
            Toast.makeText(BindPhoneActivity.this, String.format("请%d秒后再试",cutDownTime), Toast.LENGTH_SHORT).show();
        } else {
            // Trace: the value is set to 60, the first tick one second later makes it 59 and shows
            // (59), and so on until the tick that reaches 0 restores tip1, 60 seconds after the
            // tap.
            cutDownTime = codeTimeCount;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cutDownTime--;
                    if(cutDownTime>0){
                        mTextViewGetCode.setText(String.format(tip2, cutDownTime));
                        mHandler.postDelayed(this, 1000);
                    } else {
                        mTextViewGetCode.setText(tip1);
                    }
                }
            }, 1000);
           dm.when(new Callable<String>() {
               @Override
               public String call() throws Exception {
                   JSONObject jsonObject = new JSONObject();
                   jsonObject.put("mobile", phone);
                   jsonObject.put("type", "4");
                   String result = API.getRestApi().sendSMS(jsonObject);
                   return result;
               }
           }).done(new DoneCallback<String>() {
               @Override
               public void onDone(final String result) {
                   // A null reply shows nothing and leaves the countdown running.
                   if (result != null) {
                       if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                           final Activity activity = BindPhoneActivity.this;
                           if (activity != null) {
                               activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       Toast.makeText(activity, "短信发送成功", Toast.LENGTH_SHORT).show();
                                   }
                               });
                           }
                       } else {
                           final Activity activity = BindPhoneActivity.this;
                           if (activity != null) {
                               activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // Setting 0 after a rejected request means the next tick
                                       // drops the value to -1, restores tip1 and stops. The user
                                       // can then ask again within about a second instead of
                                       // waiting out the full 60.
                                       cutDownTime = 0;
                                       Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                                   }
                               });
                           }
                       }
                   }
               }
           }).fail(new FailCallback<Throwable>() {
               @Override
               public void onFail(Throwable result) {
                   // A failed call is only logged; the countdown still runs its full 60 seconds.
                   Log.w(TAG, "onFail  ", result);
               }
           });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the countdown Runnable, which reposts itself every second, so it stops touching
        // the views once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onLoginSuccess() {
        // The update runs inside the Callable, and the login broadcast is sent only from the done
        // callback. Receivers therefore hear of the login only after the update call has returned.
        getDm(1).when(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                API.getResourceApi().update(new int[]{8, 3, 4 , 5, 6, 7, 9});
                return 0;
            }
        }).done(new DoneCallback<Integer>() {
            @Override
            public void onDone(Integer result) {
                Log.i(TAG, "DoneCallback onDone result=" + result);
                //发送广播动态修改 界面
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(BindPhoneActivity.this);
                Intent intent=new Intent("com.syrifen.LOGIN");
                intent.putExtra("result",true);
                // Synchronous send: registered local receivers handle the "com.syrifen.LOGIN"
                // intent, with result=true, before this call returns.
                manager.sendBroadcastSync(intent);
            }
        });
    }
}
