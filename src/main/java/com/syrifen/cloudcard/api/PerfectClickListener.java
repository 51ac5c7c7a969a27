/*
 * Drops repeat clicks on the same view that arrive within one second of the last accepted click.
 * Subclasses put their handling in onNoDoubleClick.
 */
package com.syrifen.cloudcard.api;

import android.util.Log;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.Calendar;

public abstract class PerfectClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0L;
    /**
     * Id of the last accepted view. An id-less view also reports -1, but its first click still
     * passes because lastClickTime starts at 0.
     */
    private int id_2 = -1;

    public PerfectClickListener() {
        if (false) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }

    }

    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int id = v.getId();
        if(this.id_2 != id) { // if with the other button , regardless of the click interval greater than MIN_CLICK_DELAY_TIME
            this.id_2 = id;
            lastClickTime = currentTime;
            this.onNoDoubleClick(v);
        }else{                 // the same button
            // The comparison is strictly greater. Clicks at 0, 800 and 1500 ms run at 0 and 1500,
            // and a click exactly 1000 ms after an accepted one is dropped.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                this.onNoDoubleClick(v);
            }
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
