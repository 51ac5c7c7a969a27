package com.syrifen.cloudcard.ui.adapter;

import com.alipay.android.hackbyte.ClassVerifier;

class SearchListAdapter$1
{
    public static final Class sInjector;
    
    static
    {
        Class localClass;

        // Boolean.TRUE unboxes to true, so sInjector is always String.class.
        if (Boolean.TRUE.booleanValue())
        {
            localClass = String.class;
        }
        else
        {
            localClass = ClassVerifier.class;
        }

        sInjector = localClass;
    }
}
