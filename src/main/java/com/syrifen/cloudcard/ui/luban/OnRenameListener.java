/*
 * Maps a file path to a new name string through rename(); each implementation decides the result.
 */
package com.syrifen.cloudcard.ui.luban;

import com.alipay.android.hackbyte.ClassVerifier;

public interface OnRenameListener {
    public abstract String rename(String filePath);
    static final Class sInjector=Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;
}
