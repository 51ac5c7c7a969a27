package com.syrifen.cloudcard.biz.utils;

/**
 * Whether the REST layer logs its request and response bodies.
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
