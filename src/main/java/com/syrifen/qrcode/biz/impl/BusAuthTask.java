package com.syrifen.qrcode.biz.impl;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.sdk.app.AuthTask;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Authorises the bus code for the app's user: the app's server signs the auth info, Alipay answers
 * an auth code for it, and the server binds the Alipay user of that code to the app's user. Answers
 * {"code": "bus_auth_9000"}, or bus_syrifen_601 / 602 when the server refuses the binding (FAIL1:
 * the app's user has another Alipay account; FAIL2: the Alipay account has another app user), or
 * bus_syrifen_500 when there is no answer.
 */
class BusAuthTask implements Callable<JSONObject> {
    final QrCodeSdkImpl sdk;

    BusAuthTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public JSONObject call() {
        JSONObject r = new JSONObject();
        r.put("code", auth());
        return r;
    }

    private String auth() {
        if (sdk.auth == null) {
            return "bus_syrifen_500";
        }
        String authInfo = sdk.auth.getAuthInfo();
        String authCode = authInfo == null ? null : alipayAuthCode(authInfo);
        String uid = authCode == null ? null : sdk.auth.getUid(authCode);
        if ("FAIL1".equals(uid)) {
            return "bus_syrifen_601";
        }
        if ("FAIL2".equals(uid)) {
            return "bus_syrifen_602";
        }
        if (uid == null) {
            return "bus_syrifen_500";
        }
        sdk.authCode = authCode;
        sdk.userId = uid;
        sdk.authToken = sdk.auth.getAuthToken();
        return "bus_auth_9000";
    }

    /** The auth code that Alipay answers for the auth info, over the top activity; null when refused. */
    private String alipayAuthCode(String authInfo) {
        Activity top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        Map<String, String> answer = new AuthTask(top).authV2(authInfo, true);
        if (!"9000".equals(answer.get("resultStatus"))) {
            return null;
        }
        for (String pair : answer.get("result").split("&")) {
            if (pair.startsWith("auth_code=")) {
                return pair.substring("auth_code=".length());
            }
        }
        return null;
    }
}
