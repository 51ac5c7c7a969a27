/*
 * Click callback for a list item that passes the item's data and an int resource.
 */
package com.syrifen.cloudcard.api;

import com.alipay.android.hackbyte.ClassVerifier;

public interface OnItemClickListener<T> {
    Class sInjector = true ? String.class : ClassVerifier.class;

    void onClick(final T data, int resource);
}
