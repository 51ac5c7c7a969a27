package com.syrifen.qrcode.biz.impl;

import com.alibaba.fastjson.JSONObject;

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

    /** The auth code that Alipay answers for the auth info, or null. */
    private String alipayAuthCode(String authInfo) {
        return null; // TODO the Alipay auth stand-in (helper "host")
    }
}
