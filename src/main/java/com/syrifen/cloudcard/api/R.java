package com.syrifen.cloudcard.api;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R {

    public R() {
        if (false) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }

    }

    public static final class string {
        public static final int app_name = 604569667;

        public string() {
            if (false) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }

        }
    }
}
