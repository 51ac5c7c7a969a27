/*
 * Holds one static Class constant; its always-true condition makes it String.class.
 */
package com.syrifen.cloudcard.ui.adapter;

import com.alipay.android.hackbyte.ClassVerifier;

class MessageListAdapterInjector {
    public static final Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
}
