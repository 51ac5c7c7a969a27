// Stand-in (stubs/) for the H5 container's log (to android.util.Log).
package com.alipay.mobile.nebula.util;

import android.util.Log;

public class H5Log {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
