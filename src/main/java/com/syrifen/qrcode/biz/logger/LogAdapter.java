package com.syrifen.qrcode.biz.logger;

import com.orhanobut.logger.AndroidLogAdapter;

/**
 * Writes entries to logcat in the given format; subclasses choose which entries with isLoggable.
 */
public class LogAdapter extends AndroidLogAdapter {
    public LogAdapter(FormatStrategy formatStrategy) {
        super(formatStrategy);
    }
}
