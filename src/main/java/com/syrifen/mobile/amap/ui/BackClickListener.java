/*
 * Forwards a click on its view to the held MapActivity's onBackPressed. MapActivity sets it on the
 * rl_back view, so tapping that view acts like the back key.
 */
package com.syrifen.mobile.amap.ui;

import android.util.Log;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

class BackClickListener implements View.OnClickListener {
    final MapActivity activity;
    BackClickListener(MapActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
