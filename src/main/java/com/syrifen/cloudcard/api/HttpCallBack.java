/*
 * Receives the start, error and result of a request, each tagged with the caller's requestCode so
 * one listener can serve several requests.
 */
package com.syrifen.cloudcard.api;

import com.alipay.android.hackbyte.ClassVerifier;

public interface HttpCallBack {
    Class sInjector = true ? String.class : ClassVerifier.class;

    Object onStart(int requestCode);

    void onError(int requestCode, Throwable e);

    void onNext(int requestCode, Object response);
}
