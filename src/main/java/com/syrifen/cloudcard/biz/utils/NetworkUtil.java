/*
 * Answers whether the device has a connected network through the system ConnectivityManager; each
 * instance() call builds a new wrapper around the manager of the application context.
 */
package com.syrifen.cloudcard.biz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtil {
    private final ConnectivityManager manager;

    private NetworkUtil(Context context) {
        // The application context is used, so the wrapper keeps no reference to the Activity it
        // was given.
        manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkUtil instance(Context context) {
        return new NetworkUtil(context);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
