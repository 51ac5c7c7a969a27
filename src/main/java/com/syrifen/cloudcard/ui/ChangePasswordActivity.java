/*
 * Runs a two-step password change inside one activity: an SMS-code step, then a new-password step.
 * The activity puts InputAuthCodeFragment into R.id.framelayout and hands it the phone number from
 * the launching intent. When the server accepts the code, that fragment calls setSmsCode to copy
 * the phone and code into NewPasswordFragment. It then runs goNext, which swaps in the password
 * fragment. The password fragment sends phone, new password and SMS code to the REST API and
 * finishes the activity on "SUCCESS". Both fragments disable their button during a request and
 * re-enable it on the UI thread through runOnUiThread.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;
import com.syrifen.cloudcard.ui.util.ObjectsUtils;

import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Both fragments are created once per activity instance, so the phone and code written into
     * fragment2 by setSmsCode are still there when goNext later shows that same object.
     */
    private Fragment fragment1 = new InputAuthCodeFragment();
    private Fragment fragment2 = new NewPasswordFragment();
    public static final String TAG = "ForgetPasswordActivity";
    private static String mPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // mPhone is static, so it is shared by every instance of this activity and keeps its last
        // value after the activity is gone; the value is also copied into fragment1 before that
        // fragment builds its view, where it fills and locks the phone field.
        mPhone = this.getIntent().getStringExtra("phone");
        ((InputAuthCodeFragment) fragment1).mPhone = mPhone;

        // The back control is optional in the layout; when present it goes through onBackPressed,
        // the same path as the system back key.
        View back = findViewById(R.id.go_back);
        if (back != null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ((InputAuthCodeFragment) fragment1).goNext = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread from InputAuthCodeFragment after setSmsCode has filled
                // fragment2, so the password screen replaces the code screen only once it has both
                // values.
                mPhone = ((InputAuthCodeFragment) fragment1).mPhone;
                FragmentTransaction t = getFragmentManager()
                        .beginTransaction();
                t.replace(R.id.framelayout, fragment2);
                t.commit();
            }
        };

        // The first screen is always the auth-code fragment; replace is used so a re-run of this
        // code leaves one fragment in the container rather than stacking them.
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.framelayout, fragment1);
        t.commit();

    }

    /**
     * Checks only that the text is non-empty and at least 11 characters long; the characters
     * themselves are not checked, so "1380013800" (10 chars) fails while "abcdefghijk" passes.
     */
    protected static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Called from InputAuthCodeFragment through a cast of getActivity(); it must run before goNext
     * so that NewPasswordFragment sends the verified phone and code with the new password.
     */
    private void setSmsCode(String phone, String smsCode) {
        if (fragment2 != null) {
            ((NewPasswordFragment) fragment2).smsCode = smsCode;
            ((NewPasswordFragment) fragment2).phone = phone;
        }
    }

    /**
     * Second step: collects the new password twice, lets each field toggle between hidden and
     * visible text, and submits it together with the phone and SMS code already placed in its
     * public fields.
     */
    public static class NewPasswordFragment extends Fragment implements TextWatcher{
        private EditText mEditTextPassword1;
        private EditText mEditTextPassword2;
        private ImageView mImageViewEye1;
        private ImageView mImageViewEye2;

        private Button mNextButton;
        /**
         * Filled by setSmsCode before this fragment is shown; both values go into the password
         * request unchanged.
         */
        public String smsCode;
        public String phone;

        private DeferredManager dm = MyDeferredManager.getInstance(1);

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            // The same watcher instance is attached to both password fields below, so
            // afterTextChanged filters characters typed into either of them.
            View rootView = inflater.inflate(R.layout.fragment_input_auth, container,
                    false);

            mEditTextPassword1 = (EditText) rootView.findViewById(R.id.et_input_password1);
            mEditTextPassword2 = (EditText) rootView.findViewById(R.id.et_input_password2);

            mEditTextPassword1.addTextChangedListener(this);
            mEditTextPassword2.addTextChangedListener(this);

            mImageViewEye1 = (ImageView) rootView.findViewById(R.id.iv_eys1);
            mImageViewEye2 = (ImageView) rootView.findViewById(R.id.iv_eys2);
            //  设置EditText文本为可见的
            mImageViewEye1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact TYPE_CLASS_TEXT | VISIBLE_PASSWORD type counts as shown. Any
                    // other input type, including the type set in the layout, is treated as hidden,
                    // so the first tap reveals the text.
                    boolean isHide = mEditTextPassword1.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//判断是否密文

                    if (isHide) {
                        // 显示为文本形式
                        mEditTextPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // 设置图标为睁开眼睛
                        mImageViewEye1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.open_eyes));
                    } else {
                        // 显示为密文形式
                        mEditTextPassword1.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // 设置图标为闭上眼睛
                        mImageViewEye1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.close_eyes));
                    }
                }
            });
            // Same toggle as above for the confirmation field; each eye icon tracks only its own
            // EditText.
            mImageViewEye2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isHide = mEditTextPassword2.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//判断是否密文

                    if (isHide) {
                        // 显示为文本形式
                        mEditTextPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // 设置图标为睁开眼睛
                        mImageViewEye2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.open_eyes));
                    } else {
                        // 显示为密文形式
                        mEditTextPassword2.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // 设置图标为闭上眼睛
                        mImageViewEye2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.close_eyes));
                    }
                }
            });

            mNextButton = (Button) rootView.findViewById(R.id.go_next);
            if (mNextButton != null) {

                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both entries must be non-empty and identical before any request is made;
                        // no minimum length is checked here.
                        final String password1 = mEditTextPassword1.getText().toString();
                        final String password2 = mEditTextPassword2.getText().toString();

                        if (TextUtils.isEmpty(password1) ||
                                TextUtils.isEmpty(password2)) {

                            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (!password1.equals(password2)) {
                            Toast.makeText(getActivity(), "两次密码输入不匹配", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        // The button stays disabled until a callback re-enables it, so repeated
                        // taps cannot send overlapping password requests.
                        mNextButton.setEnabled(false);
                        dm.when(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                // Built inside the Callable so the request body is assembled at
                                // call time from the phone and smsCode fields and the password
                                // captured on click.
                                JSONObject jo = new JSONObject();
                                jo.put("username", phone);
                                jo.put("password", password1);
                                jo.put("sms_code", smsCode);

                                return API.getRestApi().password(jo);
                            }
                        }).done(new DoneCallback<String>() {
                            @Override
                            public void onDone(final String result) {
                                // A null result takes no branch, so nothing is shown and the
                                // button keeps its disabled state.
                                if (result == null) {
                                } else if ("SUCCESS".equals(result)) {
                                    final Activity activity = getActivity();
                                    // The activity may be finishing or gone by the time the
                                    // response arrives; the UI update is skipped then, so no toast
                                    // or finish runs on a dead activity.
                                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mNextButton.setEnabled(true);

                                                Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT)
                                                        .show();

                                                // Closing the activity ends the whole flow; neither
                                                // fragment is shown again afterwards.
                                                activity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    // Any reply other than "SUCCESS" is treated as a message for
                                    // the user and shown as the toast text.
                                    final Activity activity = getActivity();
                                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mNextButton.setEnabled(true);
                                                Toast.makeText(activity, result,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                            }
                        }).fail(new FailCallback<Throwable>() {
                            @Override
                            public void onFail(Throwable result) {
                                // On failure only the button is re-enabled; no message is shown,
                                // and getActivity() returning null means the fragment is detached,
                                // so nothing is touched.
                                final Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNextButton.setEnabled(true);
                                    }
                                });
                            }
                        });
                    }
                });
            }
            return rootView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            try {
                String temp = edt.toString();
                // On empty text this is substring(-1, 0), which throws; the catch below logs it,
                // so clearing a field is harmless here.
                String tem = temp.substring(temp.length()-1,temp.length());
                char [] temC = tem.toCharArray();
                int mid = temC[0];
                // 只保留数字和英文字母
                if (!((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))) {
                    // Deleting from the Editable inside afterTextChanged makes Android call this
                    // watcher again on the shortened text, which then re-checks the new last
                    // character.
                    edt.delete(temp.length() - 1, temp.length());
                }
            } catch (Exception e) {
                Log.w(TAG, "Exception", e);
            }
        }
    }

    /**
     * First step: shows the phone number, requests an SMS code with a 60-second resend countdown,
     * and verifies the entered code with the server before moving on through goNext.
     */
    public static class InputAuthCodeFragment extends BaseFragment implements TextWatcher {
        private TextView mEditTextPhone;
        private EditText mEditTextCode;
        private Button mNextButton;
        /**
         * Working copy of the number used in requests; filled from mPhone when the view is built
         * and reread from the phone field in getAuthCode.
         */
        private String phone;
        public String mPhone;

        /**
         * Set by the activity before this fragment is shown; it is run without a null check after
         * a successful code check.
         */
        protected Runnable goNext = null;

        private TextView mTextViewGetCode;
        private String tip1 = "获取验证码";
        private String tip2 = "(%d)";
        /**
         * Seconds left before another code can be requested; 0 means a request is allowed.
         */
        private int cutDownTime = 0;
        /**
         * Created with no looper argument, so it is bound to the thread that builds the fragment
         * (the activity's field initializer); the countdown runnables run there and update the
         * label.
         */
        private Handler mHandler = new Handler();

        private DeferredManager dm = MyDeferredManager.getInstance(1);

        /**
         * When true, a code is requested as soon as the view is created, without a tap.
         */
        public boolean mAutoCodeSend = false;

        @Override
        public void onDestroy() {
            // Drops any pending countdown ticks so they do not keep firing and updating the label
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_input_phone, container,
                    false);
            phone = mPhone;

            mEditTextPhone = (TextView) rootView.findViewById(R.id.et_input_phone);
            mEditTextPhone.setText(phone);
            // A number passed in from the activity cannot be edited; with none, the field stays
            // editable and getAuthCode reads whatever the user types.
            if (!TextUtils.isEmpty(phone)) {
                mEditTextPhone.setEnabled(false);
            }

            mEditTextCode = (EditText) rootView.findViewById(R.id.et_input_auth_code);
            mEditTextCode.requestFocus();

            mTextViewGetCode = (TextView) rootView.findViewById(R.id.tv_get_code);
            mTextViewGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label equals tip1 only when no countdown is showing, so taps during
                    // "(n)" are ignored here.
                    if (tip1.equals(mTextViewGetCode.getText())) {
                        getAuthCode();
                    }
                }
            });

            if (mAutoCodeSend)
                getAuthCode();

            mNextButton = (Button) rootView.findViewById(R.id.go_next);

            if (mNextButton != null) {
                if (appTheme != null) {
                    mNextButton.setBackgroundColor(Color.parseColor(appTheme.getAppButtonColor
                            ()));
                }
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String smsCode = mEditTextCode.getText().toString();

                        // Only requires at least 6 characters; e.g. "12345" is rejected locally
                        // and no request is sent.
                        if (!checkCode(smsCode)) {

                            Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        mNextButton.setEnabled(false);

                        dm.when(new Callable<String>() {
                            @Override
                            public String call() throws Exception {

                                // Sends "type" as the integer 2, while getAuthCode sends it as the
                                // string "2"; the code is read from the field again at call time
                                // rather than from smsCode.
                                JSONObject jo = new JSONObject();
                                jo.put("mobile", phone);
                                jo.put("sms_code", mEditTextCode.getText().toString());
                                jo.put("type", 2);

                                return API.getRestApi().checkSmsCode(jo);
                            }
                        }).done(new DoneCallback<String>() {
                            @Override
                            public void onDone(final String result) {
                                if (result == null) {
                                } else {
                                    final Activity activity = getActivity();
                                    // On "SUCCESS" the activity receives the phone and code before
                                    // goNext swaps the screen, so NewPasswordFragment has both
                                    // when its view appears.
                                    if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                                        if (activity != null){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ChangePasswordActivity) getActivity())
                                                            .setSmsCode(phone, mEditTextCode
                                                                    .getText().toString());
                                                    mNextButton.setEnabled(true);
                                                    goNext.run();
                                                }
                                            });
                                        }
                                    } else {
                                        // Any other non-null reply only re-enables the button; the
                                        // reply text is not shown.
                                        if (activity != null){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mNextButton.setEnabled(true);
                                                }
                                            });
                                        }
                                    }
                                }

                            }
                        }).fail(new FailCallback<Throwable>() {
                            @Override
                            public void onFail(Throwable result) {
                                // A failed check just re-enables the button so the user can try
                                // again; a detached fragment is skipped.
                                final Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNextButton.setEnabled(true);
                                    }
                                });
                            }
                        });
                    }
                });
            }
            return rootView;
        }

        private boolean checkCode(String smsCode) {
            if (TextUtils.isEmpty(smsCode) || smsCode.length() < 6) {
                return false;
            }

            return true;
        }

        private boolean checkPassword(String password) {
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                return false;
            }

            return true;
        }

        /**
         * Gates on the countdown, validates the phone, starts a 60-second countdown on the label
         * and sends the SMS request; the countdown starts before the request, so it runs whether
         * or not the send succeeds.
         */
        private void getAuthCode() {
            if (cutDownTime > 0) {
                // The message is formatted with 60 minus the remaining count; e.g. with
                // cutDownTime at 45 it shows 15.
                Toast.makeText(getActivity(), String.format("请%d秒后再试", 60
                        - cutDownTime), Toast.LENGTH_SHORT).show();
                return;
            }

            // Rereads the field so an editable number typed by the user is the one sent and later
            // passed to setSmsCode.
            phone = mEditTextPhone.getText().toString();
            if (!checkPhone(phone)) {

                Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            cutDownTime = 60;
            mTextViewGetCode.setText(String.format(tip2, cutDownTime));
            // Each tick subtracts one and reposts itself while the count is above 0; from 60 the
            // label runs "(59)" … "(1)" and then returns to tip1, which makes the label tappable
            // again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cutDownTime--;
                    if (cutDownTime > 0) {
                        mTextViewGetCode.setText(String.format(tip2, cutDownTime));
                        mHandler.postDelayed(this, 1 * 1000);
                    } else {
                        mTextViewGetCode.setText(tip1);
                    }
                }
            }, 1 * 1000);

            // The send request runs through the same DeferredManager as the code check; its
            // callbacks switch to the UI thread before touching views.
            dm.when(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    JSONObject jo = new JSONObject();
                    jo.put("mobile", phone);
                    jo.put("type", "2");

                    return API.getRestApi().sendSMS(jo);
                }
            }).done(new DoneCallback<String>() {
                @Override
                public void onDone(final String result) {
                    if (result == null) {
                    } else if (ObjectsUtils.objectEquals(result, "SUCCESS")) {
                        final Activity activity = getActivity();
                        if (activity != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "短信发送成功", Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        final Activity activity = getActivity();
                        if (activity != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting the count lets the next tap pass the gate in
                                    // getAuthCode; the pending tick then takes it to -1, sets the
                                    // label back to tip1 within a second and stops reposting.
                                    cutDownTime = 0;
                                    Toast.makeText(activity, result, Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }).fail(new FailCallback<Throwable>() {
                @Override
                public void onFail(Throwable result) {

                    // A failed send is logged and reported with a generic toast; the countdown
                    // keeps running, so a retry is possible only once it ends.
                    Log.w(TAG, "onFail  ", result);

                    final Activity activity = getActivity();
                    if (activity != null){

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "请求失败！", Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            try {
                String temp = edt.toString();
                String tem = temp.substring(temp.length() - 1, temp.length());
                final char[] temC = tem.toCharArray();
                int mid = temC[0];
                if (!((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))) {
                    Log.i(TAG, "delete " + mid);
                    edt.delete(temp.length() - 1, temp.length());
                }
            } catch (Exception e) {
                Log.w(TAG, "Exception", e);
            }
        }
    }

}
