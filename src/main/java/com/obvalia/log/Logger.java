package com.obvalia.log;

import android.content.Context;

import com.obvalia.utils.LogEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One type of log: the records (JSON lines) that its file holds, which the logger reports when its
 * config allows (enabled, and the interval since the last report passed, or the type asked for at
 * once) and then removes from the file. Several types may share one file; a file keeps at most the
 * config's size, dropping its oldest records.
 */
public class Logger {
    /** What a file keeps when the config sets no size. */
    private static final long kDefaultMaxSize = 1024 * 1024;
    private static final Set<Logger> started = new CopyOnWriteArraySet<>();

    public interface Reporter {
        void reportLogs(int type, List<LogItem> items, LogReporter.OnLogReportListener listener);

        void reportRealTimeLog(int type, LogItem item, LogReporter.OnLogReportListener listener, String traceId);
    }

    protected final Context context;
    protected final int type;
    protected final File file;
    private final Reporter reporter;
    private volatile LogConfig config;
    private volatile Map<String, Object> params;
    private long lastReport;
    private boolean reporting;

    public Logger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        this.context = context;
        this.type = type;
        this.config = config;
        this.file = file;
        this.reporter = reporter;
    }

    /** The common fields added to every record sent (the live map of LogManager). */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setConfig(LogConfig config) {
        this.config = config;
    }

    /** Opens the log: its file exists from now on, and the periodic flush includes it. */
    public void start() {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogEx.error("logger " + type + " start: " + e);
        }
        started.add(this);
    }

    /** Reports the file's records when they are due. */
    public void flush() {
        LogConfig current = config;
        if (current == null || !current.isEnabled()) {
            return;
        }
        if (current.isImmediate() || System.currentTimeMillis() - lastReport >= current.getIntervalMillis()) {
            report();
        }
    }

    /** Cuts every started log's file down to its size, dropping the oldest records. */
    public static void flushShared() {
        for (Logger logger : started) {
            LogConfig current = logger.config;
            long max = current == null || current.getMaxSize() <= 0 ? kDefaultMaxSize : current.getMaxSize();
            logger.trim(max);
        }
    }

    /** Sends the file's records now; once the server took them they leave the file. */
    public void report() {
        final List<LogItem> items;
        final long length;
        synchronized (this) {
            if (reporting || !file.exists() || file.length() == 0) {
                return;
            }
            length = file.length();
            items = read(length);
            if (items.isEmpty()) {
                return;
            }
            reporting = true;
            lastReport = System.currentTimeMillis();
        }
        reporter.reportLogs(type, items, new LogReporter.OnLogReportListener() {
            @Override
            public void onError(String errorMessage) {
                synchronized (Logger.this) {
                    reporting = false;
                }
            }

            @Override
            public void onSuccess(List<LogConfig> configs, Map<String, Object> result) {
                synchronized (Logger.this) {
                    reporting = false;
                    dropHead(length);
                }
            }
        });
    }

    private List<LogItem> read(long length) {
        List<LogItem> items = new ArrayList<>();
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            String text = new String(data, 0, (int) Math.min(length, data.length), StandardCharsets.UTF_8);
            Map<String, Object> common = params;
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    JSONObject record = new JSONObject(line);
                    if (common != null) {
                        synchronized (common) {
                            for (Map.Entry<String, Object> entry : common.entrySet()) {
                                if (!record.has(entry.getKey())) {
                                    record.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    items.add(new LogItem(record));
                } catch (JSONException e) {
                    // not a record: skipped
                }
            }
        } catch (IOException e) {
            LogEx.error("logger " + type + " read: " + e);
        }
        return items;
    }

    /** Removes the first count bytes, what was sent; records added since stay. */
    private synchronized void dropHead(long count) {
        keepTail(Math.max(0, file.length() - count));
    }

    private synchronized void trim(long max) {
        if (file.exists() && file.length() > max) {
            keepTail(max);
        }
    }

    private void keepTail(long keep) {
        try (RandomAccessFile stream = new RandomAccessFile(file, "rw")) {
            long length = stream.length();
            byte[] tail = new byte[(int) Math.min(keep, length)];
            stream.seek(length - tail.length);
            stream.readFully(tail);
            int start = 0;
            // A cut record is dropped whole.
            if (tail.length < length) {
                while (start < tail.length && tail[start] != '\n') {
                    start++;
                }
                start = Math.min(tail.length, start + 1);
            }
            stream.setLength(0);
            stream.write(tail, start, tail.length - start);
        } catch (IOException e) {
            LogEx.error("logger " + type + " trim: " + e);
        }
    }
}
