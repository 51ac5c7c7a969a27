/*
 * LogAdapter built from a FormatStrategy that refuses entries tagged UrlConfig.sensitiveTag, so
 * logged models carrying tokens stay out of its output.
 */
package com.syrifen.qrcode.biz.impl;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.qrcode.biz.UrlConfig;
import com.syrifen.qrcode.biz.logger.FormatStrategy;
import com.syrifen.qrcode.biz.logger.LogAdapter;

class FilteredLogAdapter extends LogAdapter {
    final QrCodeSdkImpl sdk;
    FilteredLogAdapter(QrCodeSdkImpl sdk, FormatStrategy cfg) {
        super(cfg);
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
