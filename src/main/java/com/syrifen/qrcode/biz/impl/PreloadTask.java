/*
 * Warms up InsideOperationService and then queries the account status, caching it in the SDK, on
 * an executor thread scheduled by install.
 */
package com.syrifen.qrcode.biz.impl;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.syrifen.qrcode.biz.logger.AppLogger;

class PreloadTask implements Runnable {
    final QrCodeSdkImpl sdk;
    PreloadTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }
    @Override
    public void run() {
        try {
            InsideOperationService.getInstance().preLoadService(sdk.context, true, true);
            sdk.queryAlipayStatus();
        } catch (Throwable t) {
            AppLogger.error(t, "  fail");
        }
    }
}
