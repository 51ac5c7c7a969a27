package com.syrifen.qrcodesdk;

/**
 * Whether the QR SDK logs its requests, answers and steps.
 */
public class LogUtil {
    private static volatile boolean enable = false;

    public static void setEnable(boolean enable) {
        LogUtil.enable = enable;
    }

    public static boolean isEnable() {
        return enable;
    }
}
