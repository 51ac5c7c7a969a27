package com.syrifen.cloudcard.ui.util;

import android.content.Context;

/**
 * Facts about the app itself.
 */
public class AppUtils {

    /** The app's label, as the launcher shows it. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
