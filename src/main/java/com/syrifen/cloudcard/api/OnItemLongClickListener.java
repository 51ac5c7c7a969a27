/*
 * Long-press counterpart of OnItemClickListener, with the same data and resource arguments.
 */
package com.syrifen.cloudcard.api;

import com.alipay.android.hackbyte.ClassVerifier;

public interface OnItemLongClickListener<T> {
    Class sInjector = true ? String.class : ClassVerifier.class;

    void onLongClick(final T data, int resource);
}
