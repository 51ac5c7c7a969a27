/*
 * Stateless event type with no fields, so an instance carries nothing beyond its class.
 */
package com.syrifen.cloudcard.api.event;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class UpdateEvent {

    public UpdateEvent() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }
}
