package com.obvalia.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's log, over LogManager's loggers: each kind of record goes to the logger of its type,
 * which keeps it in its file under the log directory until it is reported:
 * - log, debug, info, warn, error: the main logger (7);
 * - logEvent: the event logger (4); report: logger 5; logMonitor: the system monitor (6);
 * - logLoadTime: logger 8; logRtcEvent: the trace logger (9); logBlock: the block monitor (15);
 * - logCrash, logAnr: the crash logger (17), written at once.
 * Records made before init are kept and recorded at init. Each record is echoed to logcat.
 * Reporting to the server happens when start is asked to upload and auto upload is on, or when
 * LogManager.reportLogs is called.
 */
public class TKLog {
    private static final String TAG = "TKLog";
    /** Records kept before init; older ones are dropped beyond this. */
    private static final int MAX_PENDING = 500;
    private static final int[] TYPES = {4, 5, 6, 7, 8, 9, 15, 17};

    private static final List<Object[]> pending = new ArrayList<>();
    private static volatile boolean initialized;
    private static volatile boolean autoUpload = true;

    /**
     * Notified by the network logger when a request fails, with the request's url and the error.
     */
    public interface NetErrorReportListener {
        void onNetErrorReport(String url, String error);
    }

    private TKLog() {
    }

    /**
     * Starts the log system with the url logs are reported to, then records what was logged
     * before.
     */
    public static void init(Context context, String url) {
        LogReporter reporter = new LogReporter(context);
        reporter.setBaseUrl(url);
        LogManager.getInstance().init(context, reporter);
        List<Object[]> early;
        synchronized (pending) {
            initialized = true;
            early = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] record : early) {
            record((Integer) record[0], (String) record[1], (String) record[2], record[3]);
        }
    }

    public static void setAutoUpload(boolean enabled) {
        autoUpload = enabled;
    }

    /**
     * Marks the start of the run in the main log; with upload (and auto upload on) every log is
     * reported.
     */
    public static void start(boolean upload) {
        record(7, "info", "start", "upload: " + upload);
        if (upload && autoUpload && initialized) {
            LogManager.getInstance().reportLogs(0);
        }
    }

    public static void log(String tag, Object content) {
        Log.i(TAG, tag + ": " + content);
        record(7, "log", tag, content);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        record(7, "debug", tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        record(7, "info", tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        record(7, "warn", tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        record(7, "error", tag, message);
    }

    public static void logEvent(String event, Object content) {
        Log.i(TAG, "event " + event + ": " + content);
        record(4, "event", event, content);
    }

    public static void report(int code, Param param) {
        record(5, "report", String.valueOf(code), param);
    }

    public static void report(String tag, Object content) {
        record(5, "report", tag, content);
    }

    public static void logMonitor(int code, Param param) {
        record(6, "monitor", String.valueOf(code), param);
    }

    /**
     * How long a page took to load: its name, when it ended, the result code, a note and the
     * elapsed ms.
     */
    public static void logLoadTime(String name, long time, int code, String tag, long elapsed) {
        Param param = new Param();
        param.put("time", time);
        param.put("code", code);
        param.put("msg", tag);
        param.put("elapsed", elapsed);
        record(8, "load", name, param);
    }

    public static void logRtcEvent(int event, Param param) {
        record(9, "rtc", String.valueOf(event), param);
    }

    /**
     * A main-thread stall of the given length (ms) with the stack where it happened.
     */
    public static void logBlock(long duration, String stack, IndexParam index) {
        Param param = new Param();
        param.put("duration", duration);
        param.put("stack", stack);
        if (index != null) {
            param.put("index", index.toJson());
        }
        record(15, "block", "block", param);
    }

    public static void logCrash(int crashType, String errorType, String errorMessage, String errorStack,
                                IndexParam index) {
        recordFailure("crash", crashType, errorType, errorMessage, errorStack, index);
    }

    public static void logAnr(int crashType, String errorType, String errorMessage, String errorStack,
                              IndexParam index) {
        recordFailure("anr", crashType, errorType, errorMessage, errorStack, index);
    }

    /**
     * Writes what the loggers hold to their files.
     */
    public static void flush() {
        if (!initialized) {
            return;
        }
        for (int type : TYPES) {
            Logger logger = LogManager.getInstance().getOrCreateLogger(type);
            if (logger != null) {
                logger.flush();
            }
        }
        Logger.flushShared();
    }

    private static void recordFailure(String level, int crashType, String errorType, String errorMessage,
                                      String errorStack, IndexParam index) {
        Param param = new Param();
        param.put("crash_type", crashType);
        param.put("error_type", errorType);
        param.put("message", errorMessage);
        param.put("stack", errorStack);
        if (index != null) {
            param.put("index", index.toJson());
        }
        record(17, level, level, param);
        flush();
    }

    private static void record(int type, String level, String tag, Object content) {
        if (!initialized) {
            synchronized (pending) {
                if (!initialized) {
                    pending.add(new Object[]{type, level, tag, content});
                    if (pending.size() > MAX_PENDING) {
                        pending.remove(0);
                    }
                    return;
                }
            }
        }
        Logger logger = LogManager.getInstance().getOrCreateLogger(type);
        if (logger != null) {
            logger.log(level, tag, content);
        }
    }
}
