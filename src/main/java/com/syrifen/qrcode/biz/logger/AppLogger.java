package com.syrifen.qrcode.biz.logger;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * The SDK's log, handed on to the served logger: nothing is written until an adapter is added.
 */
public class AppLogger {

    public static void addAdapter(com.orhanobut.logger.LogAdapter adapter) {
        Logger.addLogAdapter(adapter);
    }

    public static void clearLogAdapters() {
        Logger.clearLogAdapters();
    }

    /** The next entry goes out under this tag. */
    public static Tagged tag(String tag) {
        return new Tagged(Logger.t(tag));
    }

    public static void debug(String message) {
        Logger.d(message);
    }

    public static void info(String message) {
        Logger.i(message);
    }

    public static void warn(String message) {
        Logger.w(message);
    }

    public static void error(Throwable throwable, String message) {
        Logger.e(throwable, message);
    }

    public static class Tagged {
        private final Printer printer;

        Tagged(Printer printer) {
            this.printer = printer;
        }

        public void debug(String message) {
            printer.d(message);
        }
    }
}
