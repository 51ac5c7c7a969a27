/*
 * Holds the mutable backend base URL chosen at install time and the hashed log tags that the log
 * adapters compare against.
 */
package com.syrifen.qrcode.biz;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class UrlConfig {
    public static volatile String baseUrl = "http://10.0.0.105:8080";

    public UrlConfig() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public static void setBaseUrl(boolean https, String host, int port, String pathPrefix) {
        baseUrl = (https?"https://":"http://") + host + ":" + port + pathPrefix;
    }

    // Log tags derived from the package name; the log adapters drop entries tagged with sensitiveTag
    public final static String sensitiveTag = Integer.toHexString((UrlConfig.class.getPackage().getName()+".SENSITIVE").hashCode());
    public final static String netTag = Integer.toHexString((UrlConfig.class.getPackage().getName()+".NET").hashCode());
}
