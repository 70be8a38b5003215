package com.obvalia.log;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's log: lines, events, monitor values and crash records, each kept as one JSON line in
 * the file "logs/tklog.log" under the app's files directory. Records are buffered and written on
 * flush (or when the buffer fills); records made before init wait in the buffer until the log has
 * a directory. Each record is echoed to logcat as well.
 *
 * A record holds "ts" (ms), "kind" (log, event, monitor, rtc, report, crash, anr, block, load),
 * "tag" (or the int "type" of monitor, rtc and report records) and "content" (text, or the
 * Param as a JSON object).
 */
public class TKLog {
    private static final String TAG = "TKLog";
    private static final String FILE_NAME = "tklog.log";
    /** Buffered records written at once when reached, before any flush call. */
    private static final int FLUSH_THRESHOLD = 50;
    /** When the file grows past this size it is moved to "tklog.log.1" and a new one begun. */
    private static final long MAX_FILE_SIZE = 2L * 1024 * 1024;
    /** Records kept before init; older ones are dropped beyond this. */
    private static final int MAX_PENDING = 500;

    private static final List<String> pending = new ArrayList<>();
    private static File logFile;
    /** Where logs are reported to; kept for the upload. */
    private static String logUrl;
    private static boolean autoUpload = true;

    /**
     * Notified by the network logger when a request fails, with the request's url and the error.
     */
    public interface NetErrorReportListener {
        void onNetErrorReport(String url, String error);
    }

    private TKLog() {
    }

    /**
     * Sets the directory (files/logs) and the url that logs are reported to. Records buffered
     * before this are written at the next flush.
     */
    public static void init(Context context, String url) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        synchronized (pending) {
            logFile = new File(dir, FILE_NAME);
            logUrl = url;
        }
    }

    public static void setAutoUpload(boolean enabled) {
        autoUpload = enabled;
    }

    /**
     * Starts the log: what was buffered so far is written, and a "start" record is added.
     */
    public static void start(boolean upload) {
        Param param = new Param();
        param.put("upload", upload && autoUpload);
        append("event", "tag", "start", param);
        flush();
    }

    public static void log(String tag, Object content) {
        Log.i(TAG, tag + ": " + content);
        append("log", "tag", tag, content);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        append("debug", "tag", tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        append("info", "tag", tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        append("warn", "tag", tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        append("error", "tag", tag, message);
    }

    public static void logEvent(String event, Object content) {
        Log.i(TAG, "event " + event + ": " + content);
        append("event", "tag", event, content);
    }

    public static void logMonitor(int type, Param param) {
        append("monitor", "type", type, param);
    }

    public static void logRtcEvent(int event, Param param) {
        append("rtc", "type", event, param);
    }

    public static void report(int type, Param param) {
        append("report", "type", type, param);
    }

    public static void report(String tag, Object content) {
        append("report", "tag", tag, content);
    }

    public static void logCrash(int crashType, String errorType, String errorMessage, String errorStack,
                                IndexParam index) {
        appendFailure("crash", crashType, errorType, errorMessage, errorStack, index);
        flush();
    }

    public static void logAnr(int crashType, String errorType, String errorMessage, String errorStack,
                              IndexParam index) {
        appendFailure("anr", crashType, errorType, errorMessage, errorStack, index);
        flush();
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
        append("block", "tag", "block", param);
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
        append("load", "tag", name, param);
    }

    /**
     * Writes the buffered records to the file. Without a file (before init) they stay buffered.
     */
    public static void flush() {
        List<String> lines;
        File file;
        synchronized (pending) {
            if (logFile == null || pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(pending);
            pending.clear();
            file = logFile;
        }
        synchronized (TKLog.class) {
            if (file.length() > MAX_FILE_SIZE) {
                File old = new File(file.getPath() + ".1");
                old.delete();
                file.renameTo(old);
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true),
                    StandardCharsets.UTF_8)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException e) {
                Log.w(TAG, "write log failed: " + e);
            }
        }
    }

    private static void appendFailure(String kind, int crashType, String errorType, String errorMessage,
                                      String errorStack, IndexParam index) {
        Param param = new Param();
        param.put("crash_type", crashType);
        param.put("error_type", errorType);
        param.put("message", errorMessage);
        param.put("stack", errorStack);
        if (index != null) {
            param.put("index", index.toJson());
        }
        append(kind, "tag", kind, param);
    }

    private static void append(String kind, String nameKey, Object name, Object content) {
        JSONObject record = new JSONObject();
        try {
            record.put("ts", System.currentTimeMillis());
            record.put("kind", kind);
            record.put(nameKey, name);
            if (content instanceof Param) {
                record.put("content", ((Param) content).toJson());
            } else if (content != null) {
                record.put("content", String.valueOf(content));
            }
        } catch (JSONException ignored) {
        }
        boolean full;
        synchronized (pending) {
            pending.add(record.toString());
            if (logFile == null && pending.size() > MAX_PENDING) {
                pending.remove(0);
            }
            full = logFile != null && pending.size() >= FLUSH_THRESHOLD;
        }
        if (full) {
            flush();
        }
    }
}
