package com.syrifen.qrcode.biz.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

/**
 * Whether a bus code can be asked for: alipay_status_9000, or alipay_status_9003 (parameters)
 * while the app has no city, so no card type.
 */
class AlipayStatusTask implements Callable<JSONObject> {
    final QrCodeSdkImpl sdk;

    AlipayStatusTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public JSONObject call() {
        boolean noCity = sdk.auth != null && TextUtils.isEmpty(sdk.auth.getCityCode());
        JSONObject r = new JSONObject();
        r.put("code", noCity ? "alipay_status_9003" : "alipay_status_9000");
        return r;
    }
}
