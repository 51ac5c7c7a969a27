// Stand-in (stubs/) for the mPaaS upgrade monitor log: each record to android.util.Log.
package com.alipay.mobile.android.security.upgrade.log;

import android.util.Log;

import java.util.Map;

public class LoggerUtils {
    private static final String TAG = "UpgradeMonitor";

    public static void writeUpdateMonitorLog(String type, String subType, String code, String key, String value) {
        Log.i(TAG, type + " " + subType + " " + code + " " + key + "=" + value);
    }

    public static void writeUpdateMonitorLog(String type, String subType, String code, Map<String, String> params) {
        Log.i(TAG, type + " " + subType + " " + code + " " + params);
    }
}
