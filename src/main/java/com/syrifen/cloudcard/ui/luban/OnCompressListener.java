/*
 * Callback contract with three hooks: onStart(), onSuccess() receiving the resulting File, and
 * onError() receiving the Throwable behind a failure.
 */
package com.syrifen.cloudcard.ui.luban;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.File;

/**
 *  回调
 */

public interface OnCompressListener {
	
	/** 开始*/
    public abstract void onStart();

    /** 成功*/
    public abstract void onSuccess(File paramFile);

    /** 出错*/
    public abstract void onError(Throwable paramThrowable);
    
    static final Class sInjector=Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;
}
