/*
 * Static pass-through to HotPatchUtils.trigDynamicRelease: it hands on the context and the boolean
 * flag untouched, keeps no state and adds no checks of its own.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.content.Context;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;

public class HotPatchApi {
    public static final String TAG = "HotPatchApi";

    public HotPatchApi() {
        if (Boolean.FALSE) {
            android.util.Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public static void trigDynamicRelease(Context ctx,boolean runServiceForback){
        HotPatchUtils.trigDynamicRelease(ctx, runServiceForback);
    }
}
