// Stand-in (stubs/) for the mPaaS logging entry: trace, behaviour and monitor loggers and the log
// context, all writing to android.util.Log.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final LogContext CONTEXT = new LogContext();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR;
    }

    public static LogContext getLogContext() {
        return CONTEXT;
    }

    public static class TraceLogger {
        public void verbose(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            android.util.Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, Throwable t) {
            android.util.Log.w(tag, t);
        }

        public void warn(String tag, String msg, Throwable t) {
            android.util.Log.w(tag, msg, t);
        }

        public void error(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, Throwable t) {
            android.util.Log.e(tag, "", t);
        }

        public void error(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, msg, t);
        }
    }

    /**
     * Behaviour events only reach logcat in this stub, as one line of the type and the record's
     * fields; mPaaS writes them to its local log files for upload.
     */
    public static class BehavorLogger {
        public void event(String type, Behavor behavor) {
            android.util.Log.i("Behavor", type + " " + behavor);
        }

        public void click(Behavor behavor) {
            event("click", behavor);
        }

        public void openPage(Behavor behavor) {
            event("openPage", behavor);
        }
    }

    /**
     * Performance records also only reach logcat here, whereas mPaaS logs them for upload.
     */
    public static class MonitorLogger {
        public void performance(PerformanceID id, Performance performance) {
            android.util.Log.i("Monitor", id + " " + performance);
        }
    }

    public static class LogContext {
        private String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void notifyClientEvent(String event, Object param) {
            android.util.Log.i("LogContext", event + " " + param + " user=" + userId);
        }
    }
}
