package com.syrifen.cloudcard.ui.util;

import android.content.Context;

public class SizeUtils {

    /** Pixels of a length in dp on this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
