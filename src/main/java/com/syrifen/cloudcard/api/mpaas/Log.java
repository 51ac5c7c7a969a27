package com.syrifen.cloudcard.api.mpaas;

import android.support.annotation.Nullable;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Static facade that sends each call either to the Logger adapters or to the mPaaS trace logger,
 * depending on the flag set by enable(boolean).
 */
public class Log {

    /**
     * Starts false, so until enable(true) runs every call goes to LoggerFactory.getTraceLogger().
     */
    private static boolean enable = false;

    /**
     * Tag that both adapters installed by enable(true) refuse to output.
     */
    public static final String SENSITIVE="SENSITIVE";
    /**
     * open为true时通过Logger输出log并保存到本地（SENSITIVE标签除外），为false时清除Logger适配器，
     * 改用LoggerFactory.getTraceLogger()输出log
     *
     * @param open
     */
    public static void enable(boolean open) {
        enable = open;
        if (enable) {
            // Every line printed through this format carries the tag TKLC; the caller's own tag
            // travels inside the message text instead.
            FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false)
                    .methodCount(0)
                    .methodOffset(7)
                    .tag("TKLC")
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    // A SENSITIVE tag is rejected here before the parent's own priority check
                    // runs, so it never reaches logcat.
                    return SENSITIVE.equals(tag) ? false : super.isLoggable(priority, tag);
                }
            });
            // Same filter on the disk adapter, so SENSITIVE entries are neither shown nor written
            // to the local file.
            Logger.addLogAdapter(new DiskLogAdapter() {
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    return SENSITIVE.equals(tag) ? false : super.isLoggable(priority, tag);
                }
            });
        } else {
            // Removes every registered adapter, not only the two added above; later calls fall
            // through to the trace logger.
            Logger.clearLogAdapters();
        }
    }


    /**
     * Send a DEBUG log message
     *
     * @param tag tag
     * @param msg log msg
     */
    public static void d(String tag, String msg) {
        if (enable) {
            // With adapters on, tag and message are joined as "tag|msg", e.g. d("Pay", "ok")
            // prints "Pay|ok" under TKLC.
            Logger.d(tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().debug(tag, msg);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag tag
     * @param msg log msg
     */
    public static void i(String tag, String msg) {
        if (enable) {
            Logger.i(tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().info(tag, msg);
        }
    }


    /**
     * Send a VERBOSE log message
     *
     * @param tag tag
     * @param msg log msg
     */
    public static void v(String tag, String msg) {
        if (enable) {
            Logger.v(tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().verbose(tag, msg);
        }
    }


    /**
     * Send a WARNING log message
     *
     * @param tag tag
     * @param msg log msg
     */
    public static void w(String tag, String msg) {
        if (enable) {
            Logger.w(tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().warn(tag, msg);
        }
    }

    /**
     * Send an ERROR log message
     *
     * @param tag tag
     * @param msg log msg
     */
    public static void e(String tag, String msg) {
        if (enable) {
            Logger.e(tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().error(tag, msg);
        }

    }

    /**
     * Send a ERROR log message
     *
     * @param tag tag
     * @param t   exception
     */
    public static void e(String tag, Throwable t) {
        if (enable) {
            Logger.e(t, tag);
        } else {
            LoggerFactory.getTraceLogger().error(tag, t);
        }

    }


    /**
     * Send a WARNING log message
     *
     * @param tag tag
     * @param t   exception
     */
    public static void w(String tag, Throwable t) {
        if (enable) {
            Logger.log(Logger.WARN, null, tag, t);
        } else {
            LoggerFactory.getTraceLogger().warn(tag, t);
        }
    }


    /**
     * Send a WARNING log message
     *
     * @param tag tag
     * @param msg log msg
     * @param t   exception
     */
    public static void w(String tag, String msg, Throwable t) {
        if (enable) {
            Logger.log(Logger.WARN, null, tag + "|" + msg, t);
        } else {
            LoggerFactory.getTraceLogger().warn(tag, msg, t);
        }
    }


    /**
     * Send an ERROR log message
     *
     * @param tag tag
     * @param msg log msg
     * @param t   exception
     */
    public static void e(String tag, String msg, Throwable t) {
        if (enable) {
            Logger.e(t, tag + "|" + msg);
        } else {
            LoggerFactory.getTraceLogger().error(tag, msg, t);
        }
    }
}
