/*
 * Shared constants: boxed use flags, screen codes, app type strings and app category keys.
 */
package com.syrifen.cloudcard.api;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class Constants {
    /**
     * These are declared as boxed Long and Integer, so compare them with equals rather than ==.
     */
    public final static Long GMT_NOT_DELETED = 0L;
    public final static String NOT_LOGIN_USER_ID = "0";
    /**
     * USE is 1 and NOT_USE is 2, so neither flag value is 0.
     */
    public final static Integer USE = 1;
    public final static Integer NOT_USE = 2;

    public final static int ACTIVITY_HOME = 1;

    public final static int ACTIVITY_APP_MORE = 2;

    public final static String TYPE_H5 = "h5";
    public final static String TYPE_H5APP = "h5app";
    public final static String TYPE_NATIVE = "native";
    /**
     * The other TYPE_ values are words, but this one is the numeric string "4".
     */
    public final static String TYPE_BALANCE = "4";

    public final static String APP_MORE = "APP_MORE";
    public final static String APP_HOT = "HOT";
    public final static String APP_NOTICE = "notice";
    public final static String APP_SEARCH = "app_search";
    public final static String APP_NFC_RECHARGE = "17747724";

    public final static String APP_TABLE = "app_table";
    public final static String APP_PUBLIC = "PUBLIC";

    public Constants() {
        // Constant-false branch, so the constructor does nothing at runtime.
        if (false) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }

    }
}
