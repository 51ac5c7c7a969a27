/*
 * Lets a user set a new password after phone verification. The activity takes phone and code
 * extras from its intent, keeps them in static fields, copies them into a NewPasswordFragment and
 * places that fragment in the framelayout container. The fragment keeps both password fields to
 * ASCII letters and digits and lets each field's eye icon switch its input type. On Next it checks
 * that both fields are filled and equal, then sends username, password and sms_code through
 * API.getRestApi().password on its own DeferredManager. A SUCCESS reply finishes the activity, and
 * any other reply or a failure re-enables the button.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;

import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class SetPasswordActivity extends BaseActivity {

    /**
     * Static, so these values are shared by every instance of the activity; each onCreate
     * overwrites them from its own intent.
     */
    protected static String sPhone = null;
    protected static String sCode = null;
    /**
     * Declared as Fragment, so the casts in onCreate are needed to reach its public phone and
     * smsCode fields.
     */
    private Fragment fragment1 = new NewPasswordFragment();

    public static String TAG = "SetPasswordActivity";
    public static final boolean DEBUG = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        Intent intent = getIntent();
        // getStringExtra yields null for a missing extra, so phone or code can be null here and
        // would then be sent as is in the request.
        sPhone = intent.getStringExtra("phone");
        sCode = intent.getStringExtra("code");
        Log.i(TAG, "getIntent " + sPhone);

        ((NewPasswordFragment)fragment1).phone = sPhone;
        ((NewPasswordFragment)fragment1).smsCode = sCode;

        // The back arrow goes through onBackPressed rather than finish, so it behaves like the
        // system back key.
        View view = findViewById(R.id.go_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // phone and smsCode were set on the fragment just above, before this transaction attaches
        // it, so they are in place when the Next handler builds its request.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, fragment1);
        ft.commit();
    }

    /**
     * Collects and submits the new password. The host must set phone and smsCode before Next is
     * tapped, and goNext, if set, runs right after a request is sent.
     */
    public static class NewPasswordFragment extends Fragment implements TextWatcher {

        private EditText mEditTextPassword1;
        private EditText mEditTextPassword2;
        private Button mNextButton;

        private ImageView mImageViewEye1;
        private ImageView mImageViewEye2;

        public String phone;
        public String smsCode;
        /**
         * Null unless assigned; when set, it runs as soon as the request is handed to dm, not when
         * the reply arrives.
         */
        protected Runnable goNext = null;

        /**
         * Executes the password request; its done and fail callbacks post their UI work with
         * runOnUiThread.
         */
        private DeferredManager dm = MyDeferredManager.getInstance(1);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.fragment_set_password, container, false);

            mEditTextPassword1 = mView.findViewById(R.id.et_input_password1);
            mEditTextPassword2 = mView.findViewById(R.id.et_input_password2);

            mEditTextPassword1.addTextChangedListener(this);
            mEditTextPassword2.addTextChangedListener(this);

            View skipView = mView.findViewById(R.id.tv_skip);
            // Skip finishes the host activity without sending any request.
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            mImageViewEye1 = mView.findViewById(R.id.iv_eys1);
            mImageViewEye2 = mView.findViewById(R.id.iv_eys2);
            mImageViewEye1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check compares only against 0x90, so any other type, the layout's
                    // initial one included, counts as hidden. The first tap therefore sets 0x90
                    // with the open-eye icon, and the next tap sets 0x81 with the closed-eye icon.
                    boolean showFlag = (mEditTextPassword1.getInputType()!=0x90?true:false);
                    if (showFlag) {
                        mEditTextPassword1.setInputType(0x90);
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.open_eyes);
                        mImageViewEye1.setImageBitmap(image);
                    } else {
                        mEditTextPassword1.setInputType(0x81);
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.close_eyes);
                        mImageViewEye1.setImageBitmap(image);
                    }
                }
            });
            mImageViewEye2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as for the first field, applied to the second field and its
                    // icon.
                    boolean showFlag = (mEditTextPassword2.getInputType()!=0x90?true:false);
                    if (showFlag) {
                        mEditTextPassword2.setInputType(0x90);
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.open_eyes);
                        mImageViewEye2.setImageBitmap(image);
                    } else {
                        mEditTextPassword2.setInputType(0x81);
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.close_eyes);
                        mImageViewEye2.setImageBitmap(image);
                    }
                }
            });

            mNextButton = mView.findViewById(R.id.go_next);
            if (mNextButton != null) {
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password1 = mEditTextPassword1.getText().toString();
                        String password2 = mEditTextPassword2.getText().toString();
                        // Both fields must be non-empty and equal; a mismatch only shows a toast
                        // and returns with the button still enabled.
                        if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2)) {
                            if (!password1.equals(password2)) {
                                Toast.makeText(getActivity(), "两次密码输入不匹配", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Disabled before the request so a second tap cannot send it again
                            // while one is pending. Each reply or failure enables it again, but
                            // only if the activity is still available.
                            mNextButton.setEnabled(false);

                            dm.when(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    // The request carries phone as username, the first field's
                                    // text as password and the SMS code; password1 can be captured
                                    // here because it is never reassigned.
                                    JSONObject req = new JSONObject();
                                    req.put("username", phone);
                                    req.put("password", password1);
                                    req.put("sms_code", smsCode);
                                    return API.getRestApi().password(req);
                                }
                            }).done(new DoneCallback<String>() {
                                @Override
                                public void onDone(String result) {
                                    // Only the exact string SUCCESS counts. Any other result,
                                    // null included, shows the failure toast and re-enables the
                                    // button so the user can retry.
                                    if ("SUCCESS".equals(result)) {
                                        Activity activity = getActivity();
                                        // UI work is posted through runOnUiThread because dm
                                        // decides the callback's thread. A null, finishing or
                                        // destroyed activity gets nothing, and the button then
                                        // stays disabled.
                                        if (!(activity == null || activity.isFinishing() || activity.isDestroyed())) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Enables the button, shows the success toast and
                                                    // finishes the activity, which ends the flow.
                                                    mNextButton.setEnabled(true);
                                                    Toast.makeText(activity, "设置密码成功", Toast.LENGTH_SHORT).show();
                                                    activity.finish();
                                                }
                                            });
                                        }

                                    } else {
                                        Activity activity = getActivity();
                                        if (!(activity == null || activity.isFinishing() || activity.isDestroyed())) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mNextButton.setEnabled(true);
                                                    Toast.makeText(activity, "设置密码失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            }).fail(new FailCallback<Throwable>() {
                                @Override
                                public void onFail(Throwable result) {
                                    // A thrown error re-enables the button without any toast;
                                    // unlike the done path, only a null activity is checked here.
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mNextButton.setEnabled(true);
                                        }
                                    });
                                }
                            });

                            // Runs right after the request is queued, whatever its later outcome.
                            if (goNext != null) {
                                goNext.run();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            return mView;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Drop any character that is not an ASCII letter or digit
            try {
                // Both password fields share this watcher. The first disallowed character is
                // deleted; the delete fires the watcher again with the shorter text, which removes
                // the next one, until only allowed characters remain.
                String temp = edt.toString();
                for (int i = 0; i < temp.length(); i++) {
                    int mid = temp.charAt(i);
                    // Example: for "ab#" the code of "#" is 35, which is outside all three
                    // ranges, so "#" is removed and "ab" remains.
                    if ((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90)
                            || (mid >= 97 && mid <= 122)) {
                    } else {
                        edt.delete(i, i + 1);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Exception", e);
            }

        }
    }

    /**
     * True only for non-empty text of at least 11 characters, and the characters themselves are
     * not checked. For example, "12345678901" passes and "1234567890" fails.
     */
    protected static boolean checkPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() >= 11;
    }

    /**
     * Delegates to the superclass with no extra step; the back arrow also lands here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
