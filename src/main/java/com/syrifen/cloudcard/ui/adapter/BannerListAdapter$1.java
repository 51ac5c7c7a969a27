package com.syrifen.cloudcard.ui.adapter;

import com.alipay.android.hackbyte.ClassVerifier;

class BannerListAdapter$1 {
    /**
     * Boolean.TRUE unboxes to true, so this is always String.class and ClassVerifier is never
     * chosen.
     */
    public static final Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;
}
