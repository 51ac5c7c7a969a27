package com.syrifen.cloudcard.biz.utils;

import android.os.Build;

/**
 * The device facts sent with a login.
 */
public class CommonUtil {
    /**
     * The maker and model, e.g. "Google Pixel 3".
     */
    public static String readMobileModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The Android version, e.g. "9".
     */
    public static String readSysVer() {
        return Build.VERSION.RELEASE;
    }
}
