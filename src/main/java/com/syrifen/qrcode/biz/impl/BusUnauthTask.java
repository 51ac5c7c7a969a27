/*
 * Runs QrCodeSdkImpl.busUnauth on an executor thread; clearData schedules it only when an
 * authorized state was saved in preferences.
 */
package com.syrifen.qrcode.biz.impl;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

class BusUnauthTask implements Runnable {
    final QrCodeSdkImpl sdk;
    BusUnauthTask(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        sdk.busUnauth();
    }
}
