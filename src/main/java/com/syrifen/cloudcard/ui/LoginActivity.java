/*
 * Runs a login screen that swaps two fragments in one container: an SMS-code login
 * (LoginFragment), shown first, and a password login (PasswordLoginFragment). The activity builds
 * both fragments once and hands them Runnables in onCreate. Those Runnables switch fragments,
 * retitle the screen or start the third-party authV2 flow. mCurrentFragment records which fragment
 * is showing, so the back button returns to the code login before leaving. Each fragment validates
 * its inputs, blocks repeat submits for 20 seconds and sends the login through a DeferredManager;
 * on "SUCCESS" it calls onLoginSuccess, which refreshes resources and then broadcasts
 * com.syrifen.LOGIN. A ContentObserver on the SMS provider rescans messages from the last 30
 * seconds and writes the first six-digit code it finds into the code field.
 */
package com.syrifen.cloudcard.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.LoginLogoutPush;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.activity.BindPhoneActivity;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;
import com.syrifen.cloudcard.ui.util.ObjectsUtils;
import com.syrifen.cloudcard.ui.util.ToastUtil;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * setAuthInfoCAllBack, authV2, getDm, checkPermission and mProgressDialog are used below without
 * being declared here, so they are inherited from ThirdpartyActivityBase.
 */
public class LoginActivity extends ThirdpartyActivityBase {

    public static final String TAG = "LoginActivity";
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final int SDK_AUTH_FLAG = 2;
    public static final String OPEN_ACCOUNT_ID = "openAccountId";
    public static final String SOURCE = "source";
    public static final String BIND_ALIPAY = "BIND_ALIPAY";
    public static final String TYPE = "type";
    /**
     * Both fragments are created once with the activity and reused by every replace transaction,
     * so the Runnables and flags assigned to them in onCreate persist across fragment switches.
     */
    private Fragment fragment1 = new LoginFragment();
    private Fragment fragment3 = new PasswordLoginFragment();
    /**
     * Holds the fragment most recently committed to R.id.framelayout; onBackPressed compares it
     * with fragment1 to choose between switching back and leaving the screen.
     */
    private Fragment mCurrentFragment = null;
    /**
     * Created while the activity is constructed, on the main thread, so SmsObserver callbacks and
     * therefore getSmsFromPhone run there and can write to views directly.
     */
    private Handler mHandler = new Handler();
    private Uri SMS_INBOX = Uri.parse("content://sms");
    private SmsObserver smsObserver;
    private TextView mTitle;
    /**
     * Set from the TYPE extra of the starting intent and of each new intent; only the BIND_ALIPAY
     * value changes behavior, by hiding the code-login group that leads to password login.
     */
    private String mType;

    /**
     * Reacts to any change in the SMS provider by rescanning recent messages; the context argument
     * is accepted but not kept.
     */
    private class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(TAG, "SmsObserver onChange");
            // Every change event runs a fresh query, so several events for one incoming message
            // just write the same code again.
            getSmsFromPhone();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The flag is set and updateView is called at once, because the fragment's view may
            // already exist when a new intent arrives.
            mType = intent.getStringExtra(TYPE);
            if (BIND_ALIPAY.equals(mType)) {
                ((LoginFragment) fragment1).mAlipayViewHide = true;
                ((LoginFragment) fragment1).updateView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While password login is showing, back returns to the code login instead of closing the
        // activity.
        if (fragment1 != mCurrentFragment) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.framelayout, fragment1);
            fragmentTransaction.commit();
            mCurrentFragment = fragment1;
            // Restores the initial title, since the password and code-login switches set titles of
            // their own.
            setTitle("登录/注册");
        } else {

            // Leaving the screen still announces the current login state, so receivers get result
            // false when the user backs out without logging in.
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("com.syrifen.LOGIN");
            intent.putExtra("result", API.getRestApi().isLogin());
            // sendBroadcastSync delivers to receivers before it returns, so they run before
            // super.onBackPressed closes the activity.
            lbm.sendBroadcastSync(intent);

            super.onBackPressed();
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitle is null until onCreate finds tv_title, so calls made earlier only change the
        // activity title.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Registered in onCreate. onResult may arrive off the main thread, so all UI work is posted with runOnUiThread.
     * "SUCCESS" logs in and finishes. "UNKNOWN_ERR" only shows a toast. Any other value is read as
     * JSON with bind_code and mobile for BindPhoneActivity.
     */
    public void authCallBack() {
        setAuthInfoCAllBack(new AuthInfoCAllBack() {
            @Override
            public String onResult(final String result) {
                // On "SUCCESS" the resource refresh and login broadcast are started before the
                // toast and finish are queued.
                if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                    onLoginSuccess();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // 10001 is the success result code; onActivityResult below checks for
                            // the same value from the bind screen.
                            setResult(10001);
                            finish();
                        }
                    });

                } else if (ObjectsUtils.objectEquals(result, "UNKNOWN_ERR")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "支付宝登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = JSON.parseObject(result);
                            // A null parse result skips the bind step and leaves the login screen
                            // open.
                            if (jsonObject != null) {
                                String bind_code = jsonObject.getString("bind_code");
                                String mobile = jsonObject.getString("mobile");
                                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("bind_code", bind_code);
                                // Request code 1001 is matched in onActivityResult, where a 10001
                                // result from the bind screen also closes this activity.
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });
                }
                // Every branch returns null; the outcome is delivered only through the UI work
                // above.
                return null;

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 1001 and 10001 passes success on and closes; any other result leaves the
        // login screen open.
        if (requestCode == 1001 && resultCode == 10001) {
            setResult(10001);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById and before the transaction below targets
        // R.id.framelayout.
        setContentView(R.layout.activity_login);
        // Registers the third-party result callback before any authRun can start authV2.
        authCallBack();
        View view = findViewById(R.id.go_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mTitle = (TextView) findViewById(R.id.tv_title);

        Intent intent = getIntent();
        mType = intent.getStringExtra(TYPE);
        // At this point mAlipayViewHide is only a flag; LoginFragment.onCreateView reads it when
        // it builds the view.
        if (BIND_ALIPAY.equals(mType)) {
            ((LoginFragment) fragment1).mAlipayViewHide = true;
        }

        ((LoginFragment) fragment1).passwordLoginRun = new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment3);
                fragmentTransaction.commit();
                mCurrentFragment = fragment3;
                setTitle("密码登录");
            }
        };

        ((LoginFragment) fragment1).authRun = new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked first, so no progress dialog appears when offline; the
                // dialog from ActivityHelper is stored in mProgressDialog and handed to authV2.
                if (isNetworkConnected(LoginActivity.this)) {
                    mProgressDialog = ActivityHelper.getInstance().showProgressDialog(mProgressDialog, LoginActivity.this, "");
                    authV2(LoginActivity.this, mProgressDialog);

                } else {
                    ToastUtil.getInstance(LoginActivity.this, "请检查您的网络连接！").showToast();
                }

            }
        };

        ((PasswordLoginFragment) fragment3).authRun = new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected(LoginActivity.this)) {
                    mProgressDialog = ActivityHelper.getInstance().showProgressDialog(mProgressDialog, LoginActivity.this, "");
                    authV2(LoginActivity.this, mProgressDialog);

                } else {
                    ToastUtil.getInstance(LoginActivity.this, "请检查您的网络连接！").showToast();
                }
            }
        };

        ((PasswordLoginFragment) fragment3).goNext = new Runnable() {
            @Override
            public void run() {

            }
        };

        ((PasswordLoginFragment) fragment3).authCodeLogin = new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment1);
                fragmentTransaction.commit();
                mCurrentFragment = fragment1;
                setTitle("验证码登录");
            }
        };

        // The code login is the first screen, and mCurrentFragment must match it for onBackPressed
        // to decide correctly.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment1);
        fragmentTransaction.commit();
        mCurrentFragment = fragment1;
        setTitle("登录/注册");
        // From API 23 the observer is registered only if READ_SMS is already granted, and READ_SMS
        // is not requested in this method, so without that grant the code has to be typed. Below
        // API 23 permissions come with the install, so the observer is always registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                // 监听短信数据库.
                smsObserver = new SmsObserver(this, mHandler);
                this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
            }
        } else {
            // 监听短信数据库.
            smsObserver = new SmsObserver(this, mHandler);
            this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        }
        // checkPermission is called only for the phone-state and external-storage permissions.
        checkPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onDestroy() {
        // smsObserver stays null when READ_SMS was not granted, so unregistering happens only for
        // an observer that was registered.
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    /**
     * Only emptiness and length are checked: "13800138000" (11 characters) passes, "1380013800"
     * (10) fails, longer strings pass, and the characters themselves are not inspected.
     */
    protected static boolean checkPhone(String phone) {
        return (!TextUtils.isEmpty(phone) && phone.length() >= 11);
    }

    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body", "_id", "address", "person", "date", "type"};
        // The window reaches 30 seconds back from the call: at currentTimeMillis 1,700,000 the
        // clause reads date > 1670000, so only rows with a later date column are returned.
        String where = "date >  " + (System.currentTimeMillis() - 30 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, null);
        // A null cursor means nothing is read and nothing is closed.
        if (cur != null) {
            while (cur.moveToNext()) {
                String number = cur.getString(cur.getColumnIndex("address"));//手机号
                String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
                String body = cur.getString(cur.getColumnIndex("body"));
                Log.i(TAG, "sms:" + number + ", " + name);
                // Only messages containing both fixed substrings are searched for a code; all
                // other messages are skipped.
                if (body != null && body.contains("通卡联城") && body.contains("验证码")) {

                    // Finds the first run of six consecutive digits, so a body containing
                    // "1234567" yields "123456".
                    Pattern p = Pattern.compile("[0-9]{6}");
                    Matcher matcher = p.matcher(body);
                    if (matcher.find()) {

                        Log.i(TAG, "matcher found");
                        ((LoginFragment) fragment1).mEditAuthCodeTextCode.setText(matcher.group());
                        // Stops at the first message that yields a code; no sort order is passed,
                        // so the provider's default order decides which message that is.
                        break;
                    }

                }
            }
            // Reached after the loop ends or breaks, so the cursor is closed on both paths.
            cur.close();
        }
    }


    /**
     * Shared by the SMS, password and third-party login paths after a "SUCCESS" result. The
     * Callable on getDm(1) refreshes resources for the listed ids and returns 0. Only once it
     * resolves is com.syrifen.LOGIN broadcast with result true, so receivers observe the login
     * after the refresh. No fail callback is attached, so an exception from update leaves the
     * broadcast unsent.
     */
    private void onLoginSuccess() {
        getDm(1)
                .when(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        API.getResourceApi().update(new int[]{8,3,4, 5, 6, 7, 9});
                        return 0;
                    }
                })
                .done(new DoneCallback<Integer>() {
                    @Override
                    public void onDone(Integer result) {
                        Log.i(TAG, "DoneCallback onDone result=" + result);
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(LoginActivity.this);
                        Intent intent = new Intent("com.syrifen.LOGIN");
                        intent.putExtra("result", true);
                        lbm.sendBroadcastSync(intent);
                    }
                })
        ;

    }


    /**
     * Password login screen. The activity assigns authCodeLogin, goNext and authRun before the
     * view is built, and the fragment itself serves as the TextWatcher for the password field.
     */
    public static class PasswordLoginFragment extends BaseFragment implements TextWatcher {
        private Button mButtonGo;

        public Runnable authCodeLogin;
        private CheckBox mCheckBox;

        private EditText mEditTextPassword;
        protected Runnable goNext = null;
        private EditText mEditTextPhone;
        private ImageView mImageViewEye1;
        private RelativeLayout rlToLogin;

        private RelativeLayout rlToAlipayLogin;
        private DeferredManager dm = MyDeferredManager.getInstance(1);
        /**
         * Millisecond time of the last submitted login; both the done and fail callbacks reset it
         * to 0, so 0 means no request is open.
         */
        private long timestamp = 0;
        /**
         * Copied from the fields at submit time, so the background Callable and the success
         * callback work with the same values.
         */
        private String phone;
        private String password;
        protected Runnable authRun = null;
        private RelativeLayout rlEyes;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            // Either outcome of the package-name comparison inflates fragment_passord_login_baoji.
            if (getAppPackageName().equals("com.syrifen.baoji")) {
                view = inflater.inflate(R.layout.fragment_passord_login_baoji, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_passord_login_baoji, container, false);
            }
            View clickView = view.findViewById(R.id.go_back);
            rlToLogin = (RelativeLayout) view.findViewById(R.id.ll_alipay_login);
            // Delegates to the activity, so back on this screen switches to the code login instead
            // of closing it.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            mEditTextPhone = (EditText) view.findViewById(R.id.et_input_phone);
            mCheckBox = (CheckBox) view.findViewById(R.id.cb_tip3);
            // Together with the password watcher, this keeps mButtonGo enabled only while the
            // phone passes checkPhone and the password passes checkPassword.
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
                    if (checkPhone(str) && checkPassword(mEditTextPassword.getText().toString())) {
                        mButtonGo.setEnabled(true);
                    } else {
                        mButtonGo.setEnabled(false);
                    }

                }
            });

            mEditTextPassword = (EditText) view.findViewById(R.id.et_input_password);
            mEditTextPassword.addTextChangedListener(this);
            mImageViewEye1 = (ImageView) view.findViewById(R.id.iv_eyes);
            rlEyes = (RelativeLayout) view.findViewById(R.id.rl_eyes);
            rlEyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exact TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD counts as
                    // shown, so any other input type is treated as hidden and the first tap
                    // reveals the text.
                    boolean isHide = mEditTextPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (isHide) {
                        // Switches to plain visible text and the open-eye icon.
                        mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mImageViewEye1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.open_eyes));
                    } else {
                        // Returns to masked text; the input type then differs from the visible
                        // combination, so the next tap reveals the text again.
                        mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mImageViewEye1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.close_eyes));
                    }

                }
            });

            mButtonGo = (Button) view.findViewById(R.id.go_next);
            if(appTheme !=null){
                mButtonGo.setBackgroundColor(Color.parseColor(appTheme.getAppButtonColor()));
            }

            if (mButtonGo != null) {
                mButtonGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks run in this order and stop at the first failure: network, phone
                        // length, empty password, password length, agreement box, then the
                        // 20-second throttle.
                        if (!isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                        } else {

                            phone = mEditTextPhone.getText().toString();

                            if (!checkPhone(phone)) {
                                Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            password = mEditTextPassword.getText().toString();
                            // An empty password gets its own message ahead of the length check,
                            // which would reject it as well.
                            if (TextUtils.isEmpty(password) || password.length() == 0) {
                                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (!checkPassword(password)) {
                                Toast.makeText(getActivity(), "密码长度不足6位", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (!mCheckBox.isChecked()) {
                                Toast.makeText(getActivity(), "未接受协议", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Blocks a new submit within 20 seconds of the last one while that
                            // request is open: with timestamp 100,000 and now 110,000 the
                            // difference is 10,000, under 20,000, so the toast shows. Both
                            // callbacks reset timestamp to 0, so a finished request allows an
                            // immediate retry.
                            if (System.currentTimeMillis() - timestamp < 20 * 1000) {
                                Toast.makeText(getActivity(), "请稍后再试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            timestamp = System.currentTimeMillis();

                            // Sends username and password as JSON; any result other than "SUCCESS"
                            // is treated as a message for the user.
                            dm.when(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("username", phone);
                                    jsonObject.put("password", password);
                                    return API.getRestApi().login(jsonObject);
                                }
                            }).done(new DoneCallback<String>() {
                                @Override
                                public void onDone(final String result) {
                                    Log.i(TAG, "active result " + result);
                                    // getActivity returns null once the fragment has been detached
                                    // during the request; then only a warning is logged.
                                    final LoginActivity activity = (LoginActivity) getActivity();
                                    if (activity != null) {
                                        if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                                            // Starts the resource refresh and login broadcast
                                            // before the UI work below is queued.
                                            activity.onLoginSuccess();
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    mButtonGo.setEnabled(true);
                                                    // Push login and log-context updates are wrapped so
                                                    // that any Throwable from them still lets the toast,
                                                    // result code and finish run.
                                                    try {
                                                        LoginLogoutPush.login(getActivity(), phone);
                                                        LoggerFactory.getLogContext().setUserId(phone);
                                                        LoggerFactory.getLogContext().notifyClientEvent("userLogin", phone);


                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                                                    activity.setResult(10001);
                                                    activity.finish();
                                                }
                                            });

                                        } else {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mButtonGo.setEnabled(true);
                                                    // A non-"SUCCESS" result string is shown as it is,
                                                    // so the message returned by login reaches the user
                                                    // unchanged.
                                                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else {
                                        Log.w(TAG, "getActivity is null ");
                                    }
                                    // Reset after both success and failure, so the throttle covers
                                    // only the time a request is open.
                                    timestamp = 0;
                                }
                            }).fail(new FailCallback<Throwable>() {
                                @Override
                                public void onFail(Throwable result) {
                                    Log.w(TAG, "onFail  ", result);
                                    timestamp = 0;
                                    final LoginActivity activity = (LoginActivity) getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, "登录失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            });

                            // Runs as soon as the request is queued, before its result is known.
                            if (goNext != null) {
                                goNext.run();
                            }
                        }
                    }
                });
            }

            // Switches back to the code login through the activity's authCodeLogin.
            clickView = view.findViewById(R.id.tv_code_login);
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (authCodeLogin != null) {
                            authCodeLogin.run();
                        }
                    }
                });
            }

            TextView textView1 = (TextView) view.findViewById(R.id.tv_tip3);
            if (textView1 != null) {
                // The agreement label is HTML so that part of it renders in a different color;
                // tapping anywhere on it opens API.getContactUrl in an H5 page.
                textView1.setText(Html.fromHtml("我已阅读并同意<font color=\"#509fff\">《用户协议》</font>"));
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5Api.startPage(API.getContactUrl());
                    }
                });
            }

            if (rlToLogin != null) {

            }
            // The ll_alipay_login group on this screen also switches to the code login.
            rlToLogin.setOnClickListener(new PerfectClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (authCodeLogin != null) {
                        authCodeLogin.run();
                    }
                }
            });

            // On this screen the ll_mima_login group starts the third-party authorization through
            // authRun.
            rlToAlipayLogin = (RelativeLayout) view.findViewById(R.id.ll_mima_login);
            if (rlToAlipayLogin != null) {
                rlToAlipayLogin.setOnClickListener(new PerfectClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        if (authRun != null) {
                            authRun.run();
                        }
                    }
                });
            }

            clickView = view.findViewById(R.id.layout_forget_password);
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started without waiting for a result, so the login screen stays open
                        // beneath it.
                        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                        startActivity(intent);

                    }
                });
            }

            return view;
        }

        /**
         * Non-empty and at least six characters: "abc12" fails and "abc123" passes.
         */
        private boolean checkPassword(String password) {
            return (!TextUtils.isEmpty(password) && password.length() >= 6);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit of the password field. The button state is computed before the
         * filter below, and removing a character calls this method again. Typing "!" after "abcde"
         * first sees "abcde!" (six characters, enabled); the deletion then calls back with
         * "abcde", which disables the button.
         */
        @Override
        public void afterTextChanged(Editable edt) {

            try {


                String temp = edt.toString();
                if (!TextUtils.isEmpty(temp)) {
                    // Only the last character is examined, so the filter applies to characters
                    // added at the end of the text.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temp2 = tem.toCharArray();
                    // mid holds the UTF-16 code of that last character.
                    int mid = temp2[0];
                    if (checkPassword(temp) && checkPhone(mEditTextPhone.getText().toString())) {
                        mButtonGo.setEnabled(true);
                    } else {
                        mButtonGo.setEnabled(false);
                    }
                    // only ASCII letters and digits are accepted
                    if (!((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))) {
                        // Removing the character triggers this watcher again with the shortened
                        // text.
                        edt.delete(temp.length() - 1, temp.length());
                    }

                }
            } catch (Exception e) {
                // Any exception in the filter is logged and does not propagate to the EditText.
                Log.w(TAG, "Exception", e);
            }

        }


    }

    /**
     * Code login screen, shown first. The activity assigns passwordLoginRun and authRun and may
     * set mAlipayViewHide, and getSmsFromPhone writes directly into mEditAuthCodeTextCode.
     */
    public static class LoginFragment extends BaseFragment {

        protected Button mButtonNext;
        protected Runnable passwordLoginRun = null;
        protected EditText mEditAuthCodeTextCode;
        protected EditText mEditTextPhone;
        /**
         * Seconds left before another code can be requested; any value of 0 or below lets
         * getAuthCode proceed.
         */
        private int cutDownTime;
        private String smsCode = null;
        private String phone = null;
        private DeferredManager dm = MyDeferredManager.getInstance(1);
        private ViewGroup mAlipayViewGroup;
        private TextView mTextViewGetCode;
        private long timestamp = 0;
        private CheckBox mCheckBox;
        protected Runnable authRun = null;
        /**
         * tip1 also marks the idle state: the get-code click acts only while the label equals it.
         */
        private String tip1 = "获取验证码";
        /**
         * Countdown label format, giving "(59)" after the first tick.
         */
        private String tip2 = "(%d)";
        /**
         * Created with the fragment while the activity is constructed on the main thread, so the
         * countdown ticks run there and can update the label.
         */
        private Handler mHandler = new Handler();
        /**
         * Written inside the login Callable and read in the success Runnable on the UI thread;
         * volatile makes the written value visible to the reading thread.
         */
        private volatile String passwordCode;

        private boolean checkPassword(String password) {
            return (!TextUtils.isEmpty(password) && password.length() >= 6);
        }

        /**
         * Non-empty and at least six characters: "12345" fails, "123456" passes, and longer codes
         * pass as well.
         */
        private boolean checkCode(String smsCode) {
            return (!TextUtils.isEmpty(smsCode) && smsCode.length() >= 6);
        }

        /**
         * Read in onCreateView and updateView; the code shown here sets it only to true.
         */
        protected boolean mAlipayViewHide = false;
        private RelativeLayout rlToAlipayLogin;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            if (getAppPackageName().equals("com.syrifen.baoji")) {
                view = inflater.inflate(R.layout.fragment_login_baoji, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_login_baoji, container, false);
            }
            View clickView = view.findViewById(R.id.go_back);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            mEditAuthCodeTextCode = (EditText) view.findViewById(R.id.et_input_auth_code);
            mCheckBox = (CheckBox) view.findViewById(R.id.cb_tip3);
            // Both watchers recompute mButtonNext from the phone and code fields; mEditTextPhone
            // is assigned just below, before any text can change.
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
                    if (checkCode(ret) && checkPhone(mEditTextPhone.getText().toString())) {
                        mButtonNext.setEnabled(true);
                    } else {
                        mButtonNext.setEnabled(false);
                    }

                }
            });


            mEditTextPhone = (EditText) view.findViewById(R.id.et_input_phone);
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
                    if (checkPhone(str) && checkCode(mEditAuthCodeTextCode.getText().toString())) {
                        mButtonNext.setEnabled(true);
                    } else {
                        mButtonNext.setEnabled(false);
                    }

                }
            });

            rlToAlipayLogin = (RelativeLayout) view.findViewById(R.id.ll_mima_login);
            if (rlToAlipayLogin != null) {
                rlToAlipayLogin.setOnClickListener(new PerfectClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        if (authRun != null) {
                            authRun.run();
                        }
                    }
                });
            }

            // The ll_alipay_login group leads to password login through passwordLoginRun;
            // mAlipayViewHide hides it.
            mAlipayViewGroup = (ViewGroup) view.findViewById(R.id.ll_alipay_login);
            if (mAlipayViewGroup != null) {
                mAlipayViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (passwordLoginRun != null) {
                            passwordLoginRun.run();
                        }
                    }
                });
            }
            if (mAlipayViewHide) {
                // The flag may have been set before the view existed, so it is applied here as
                // well as in updateView.
                mAlipayViewGroup.setVisibility(View.GONE);
            }


            mTextViewGetCode = (TextView) view.findViewById(R.id.tv_get_code);
            mTextViewGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        // While the countdown runs the label reads "(n)", so taps are ignored
                        // until it shows tip1 again.
                        if (tip1.equals(mTextViewGetCode.getText())) {
                            getPhoneAndAuthCode();
                        }
                    }

                }
            });

            mButtonNext = (Button) view.findViewById(R.id.go_next);
            if (mButtonNext != null) {
                if (appTheme != null) {
                    mButtonNext.setBackgroundColor(Color.parseColor(appTheme.getAppButtonColor()));
                }
                mButtonNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                        } else {
                            // Checks stop at the first failure: network, phone length, code
                            // length, agreement box, then the 20-second throttle.
                            phone = mEditTextPhone.getText().toString();

                            if (!checkPhone(phone)) {
                                Toast.makeText(getActivity(), "请先获取验证码", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            smsCode = mEditAuthCodeTextCode.getText().toString();
                            if (!checkCode(smsCode)) {
                                Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (!mCheckBox.isChecked()) {
                                Toast.makeText(getActivity(), "未接受协议", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (System.currentTimeMillis() - timestamp < 20 * 1000) {
                                Toast.makeText(getActivity(), "请稍后再试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Disabled for the request and enabled again on failure or on a
                            // non-"SUCCESS" result; success finishes the activity instead.
                            mButtonNext.setEnabled(false);
                            timestamp = System.currentTimeMillis();
                            dm.when(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    JSONObject jsonObject2 = new JSONObject();
                                    jsonObject2.put("username", phone);
                                    // auth_type "sms" marks the password value as the SMS code.
                                    jsonObject2.put("auth_type", "sms");
                                    jsonObject2.put("password", smsCode);
                                    // checkUser runs before login; a non-empty return value is
                                    // later passed to SetPasswordActivity as "code".
                                    passwordCode = API.getRestApi().checkUser(phone);
                                    return API.getRestApi().login(jsonObject2);
                                }
                            }).done(new DoneCallback<String>() {
                                @Override
                                public void onDone(final String result) {
                                    Log.i(TAG, "active result  = " + result);
                                    final LoginActivity activity = (LoginActivity) getActivity();
                                    if (activity != null) {
                                        if ("SUCCESS".equals(result)) {
                                            activity.onLoginSuccess();
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        LoginLogoutPush.login(getActivity(), phone);
                                                        LoggerFactory.getLogContext().setUserId(phone);
                                                        LoggerFactory.getLogContext().notifyClientEvent("userLogin", phone);
                                                        // ConfigService is looked up from the launcher's
                                                        // micro-application context and refreshed for the
                                                        // logged-in phone; failures anywhere in this block
                                                        // are caught, so the toast and finish still happen.
                                                        ConfigService configService = (ConfigService) LauncherApplicationAgent
                                                                .getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                                                        configService.refreshAfterLogin(phone);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();

                                                    // With a non-empty passwordCode, SetPasswordActivity
                                                    // is opened with the phone and code before this
                                                    // activity closes; both branches set 10001 and
                                                    // finish.
                                                    if (!TextUtils.isEmpty(passwordCode)) {
                                                        Intent intent = new Intent(getContext(), SetPasswordActivity.class);
                                                        intent.putExtra("phone", phone);
                                                        intent.putExtra("code", passwordCode);
                                                        startActivity(intent);

                                                        activity.setResult(10001);
                                                        activity.finish();
                                                    } else {
                                                        activity.setResult(10001);
                                                        activity.finish();
                                                    }
                                                }
                                            });

                                        } else {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mButtonNext.setEnabled(true);
                                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else {
                                        Log.w(TAG, "getActivity is null ");
                                    }
                                    timestamp = 0;
                                }
                            }).fail(new FailCallback<Throwable>() {
                                @Override
                                public void onFail(Throwable result) {
                                    Log.w(TAG, "onFail  ", result);
                                    timestamp = 0;
                                    final LoginActivity activity = (LoginActivity) getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mButtonNext.setEnabled(true);
                                                Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    }
                });
            }

            TextView textView1 = (TextView) view.findViewById(R.id.tv_tip3);
            if (textView1 != null) {
                textView1.setText(Html.fromHtml("我已阅读并同意<font color=\"#509fff\">《用户协议》</font>"));
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5Api.startPage(API.getContactUrl());
                    }
                });
            }

            return view;
        }

        /**
         * Starts the resend countdown and then requests the SMS; the phone field must already hold
         * the number checked by getPhoneAndAuthCode.
         */
        private void getAuthCode() {

            // A running countdown rejects the request and shows the seconds left, for example 42
            // when cutDownTime is 42.
            if (cutDownTime > 0) {
                Toast.makeText(getActivity(), String.format("请%d秒后再试", cutDownTime), Toast.LENGTH_SHORT).show();
                return;
            }

            // The first tick comes one second later and lowers 60 to 59, showing "(59)"; ticks
            // repeat each second until the value reaches 0 and the label goes back to tip1, about
            // 60 seconds after the tap.
            cutDownTime = 60;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    cutDownTime--;
                    if (cutDownTime > 0) {
                        mTextViewGetCode.setText(String.format(tip2, cutDownTime));
                        mHandler.postDelayed(this, 1000);
                    } else {
                        mTextViewGetCode.setText(tip1);
                    }

                }
            }, 1000);

            // Requests the SMS with the stored phone and type "1"; the result is checked against
            // "SUCCESS".
            dm.when(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", phone);
                    jsonObject.put("type", "1");
                    return API.getRestApi().sendSMS(jsonObject);

                }
            }).done(new DoneCallback<String>() {
                @Override
                public void onDone(final String result) {
                    // A null result gives no feedback and leaves the countdown running.
                    if (result != null) {
                        if (ObjectsUtils.objectEquals(result, "SUCCESS")) {

                            final Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "短信发送成功", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } else {
                            final Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Zeroing the counter on a failed send lets the next tick
                                        // lower it to -1 and restore tip1, so a new request is
                                        // possible about a second later instead of after the full
                                        // minute.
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
                    // A thrown error is only logged; the countdown keeps running and the user
                    // waits out the minute.
                    Log.w(TAG, "onFail  ", result);
                }
            });
        }


        /**
         * Stores the validated number in phone before calling getAuthCode, whose Callable reads
         * that field.
         */
        private void getPhoneAndAuthCode() {
            String ph = mEditTextPhone.getText().toString();
            if (!checkPhone(ph)) {
                Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (!isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    phone = ph;
                    getAuthCode();
                }
            }
        }

        /**
         * Can be called before onCreateView: a null mAlipayViewGroup is skipped, and onCreateView
         * applies the flag when it builds the view.
         */
        @Override
        public void updateView() {
            if (mAlipayViewHide) {
                if (mAlipayViewGroup != null) {
                    mAlipayViewGroup.setVisibility(View.GONE);
                }
            } else {
                if (mAlipayViewGroup != null) {
                    mAlipayViewGroup.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns the
     * active network's isAvailable result.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Returns "" when any step throws, including a null PackageInfo, so equals comparisons by
     * callers yield false instead of an exception.
     */
    private static String getAppPackageName() {
        String s = "";
        try {
            Context context = MyRestApplication.getInstance().getApplicationContext();
            context.getPackageName();
            PackageInfo packageInfo = getPackageInfo(context);
            s = packageInfo.packageName;
        } catch (Exception e) {

        }
        return s;

    }


    /**
     * Queries the PackageManager for this app's own package with activity and signature data; on
     * any exception it logs the stack trace and returns null.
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


}
