package com.syrifen.qrcode.biz.logger;

import com.orhanobut.logger.AndroidLogAdapter;

/**
 * Writes entries to logcat in the served logger's default format.
 */
public class ConsoleLogAdapter extends AndroidLogAdapter {
}
