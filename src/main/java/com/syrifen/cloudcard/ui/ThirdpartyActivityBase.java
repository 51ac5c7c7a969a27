package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.ui.base.BaseActivity;

import java.util.Map;

/**
 * Alipay authorisation for LoginActivity and ThirdpartyActivity: the auth info from the server, the
 * Alipay auth task, then the auth code back to the server. Its outcome ("SUCCESS", "UNKNOWN_ERR" or
 * the JSON of a phone still to bind) goes to the AuthInfoCAllBack.
 */
public class ThirdpartyActivityBase extends BaseActivity {
    protected ProgressDialog mProgressDialog;
    private AuthInfoCAllBack authInfoCAllBack;

    public interface AuthInfoCAllBack {
        String onResult(String result);
    }

    public void setAuthInfoCAllBack(AuthInfoCAllBack authInfoCAllBack) {
        this.authInfoCAllBack = authInfoCAllBack;
    }

    protected void updateView() {
    }

    /** Runs off the main thread; the progress dialog closes and the view updates when it ends. */
    public void authV2(final Activity activity, final ProgressDialog progressDialog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "UNKNOWN_ERR";
                try {
                    String authInfo = API.getRestApi().alipayAuth();
                    Map<String, String> answer = new AuthTask(activity).authV2(authInfo, true);
                    String authCode = authCode(answer.get("result"));
                    if ("9000".equals(answer.get("resultStatus")) && authCode != null) {
                        result = API.getRestApi().alipayAuthBack(authCode);
                    }
                } catch (Exception e) {
                    Log.w("ThirdpartyActivityBase", "authV2", e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        updateView();
                    }
                });
                if (authInfoCAllBack != null) {
                    authInfoCAllBack.onResult(result);
                }
            }
        }).start();
    }

    private static String authCode(String result) {
        if (result != null) {
            for (String part : result.split("&")) {
                if (part.startsWith("auth_code=")) {
                    return part.substring("auth_code=".length());
                }
            }
        }
        return null;
    }
}
