package com.syrifen.cloudcard.ui.nfc;

import com.alipay.android.hackbyte.ClassVerifier;

class NfcHelperImplInjector {
    /**
     * The condition is always true, so this field always holds String.class and ClassVerifier is
     * only referenced.
     */
    public static final Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
}
