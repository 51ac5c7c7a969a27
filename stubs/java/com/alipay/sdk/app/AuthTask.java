// Stand-in (stubs/) for the Alipay SDK's sign-in (authorisation) task: no Alipay app here, so it
// grants every request whose auth info names an app (app_id=...), with an auth code that the auth info determines.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers resultStatus (9000 granted, 4000 failed) and result ("...&auth_code=<code>"). */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (TextUtils.isEmpty(authInfo) || !authInfo.contains("app_id=")) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            return answer;
        }
        String authCode = UUID.nameUUIDFromBytes(authInfo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&auth_code=" + authCode);
        return answer;
    }
}
