/*
 * Console log adapter that drops every entry tagged UrlConfig.sensitiveTag; setEnable(true)
 * installs it beside FilteredLogAdapter.
 */
package com.syrifen.qrcode.biz.impl;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.qrcode.biz.UrlConfig;
import com.syrifen.qrcode.biz.logger.ConsoleLogAdapter;

class DefaultFilteredLogAdapter extends ConsoleLogAdapter {
    final QrCodeSdkImpl sdk;
    DefaultFilteredLogAdapter(QrCodeSdkImpl sdk) {
        this.sdk = sdk;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        return !UrlConfig.sensitiveTag.equals(tag) && super.isLoggable(priority, tag);
    }
}
