/*
 * Micro-application whose lifecycle callbacks log their own names under TAG. onCreate keeps the
 * launch Bundle in inArgs, and onRestart hands that first Bundle to dispatch. The Bundle passed to
 * onRestart is itself not stored.
 */
package com.syrifen.qrcode;

import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.app.ActivityApplication;

public class QrCodeApplication extends ActivityApplication {
    /**
     * TAG is a public, non-final instance field, so each instance has its own copy and callers may
     * reassign it.
     */
    public String TAG = "QrCodeApplication";
    private Bundle inArgs;

    public QrCodeApplication() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public String getEntryClassName() {
        Log.v(TAG,"getEntryClassName");
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.v(TAG,"onCreate");
        inArgs = bundle;
    }

    @Override
    protected void onStart() {
        Log.v(TAG,"onStart");

    }

    @Override
    protected void onRestart(Bundle bundle) {
        Log.v(TAG,"onRestart");
        dispatch(inArgs);
    }

    @Override
    protected void onStop() {
        Log.v(TAG,"onStop");
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        Log.v(TAG,"onDestroy");
    }

    private void dispatch(Bundle bundle) {
    }


}
