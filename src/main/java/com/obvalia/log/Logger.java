package com.obvalia.log;

import android.content.Context;

import com.obvalia.utils.LogEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the log items of one type. Items are held in memory until flush, which queues them
 * for their file; flushShared writes every queued item, on one writer thread, as one JSON line
 * each (loggers that share a file share its queue). report sends the items of the file to the
 * server and empties the file once they are taken.
 *
 * The type's config (LogConfig) may turn recording off, limit the file size (the older half of
 * the lines is dropped when it is passed) or ask for each item to be sent as it is made.
 */
public class Logger {
    /**
     * Sends items to the server (LogReporter, through LogManager).
     */
    public interface Reporter {
        void reportLogs(int type, List<LogItem> items, LogReporter.OnLogReportListener listener);

        void reportRealTimeLog(int type, LogItem item, LogReporter.OnLogReportListener listener, String traceId);
    }

    /** Lines waiting to be written, by file; shared by all loggers. */
    private static final Map<File, List<String>> queued = new LinkedHashMap<>();
    /** The most bytes each file may hold. */
    private static final Map<File, Long> limits = new HashMap<>();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-writer");
        thread.setDaemon(true);
        return thread;
    });

    protected final Context context;
    protected final int type;
    protected final File file;
    private final Reporter reporter;
    private volatile LogConfig config;
    private volatile Map<String, Object> params = new HashMap<>();
    private final List<LogItem> pending = new ArrayList<>();
    private volatile boolean reporting;
    /** The lines of the file taken by the report in progress; used on the writer thread. */
    private List<String> sent = new ArrayList<>();

    public Logger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        this.context = context;
        this.type = type;
        this.config = config;
        this.file = file;
        this.reporter = reporter;
    }

    /**
     * Writes every queued line to its file, on the writer thread.
     */
    public static void flushShared() {
        final Map<File, List<String>> lines;
        synchronized (queued) {
            if (queued.isEmpty()) {
                return;
            }
            lines = new LinkedHashMap<>(queued);
            queued.clear();
        }
        writer.execute(() -> {
            for (Map.Entry<File, List<String>> entry : lines.entrySet()) {
                append(entry.getKey(), entry.getValue());
            }
        });
    }

    /**
     * Appends lines to a file, then keeps the newer half of its lines if it has grown past the
     * limit. Runs on the writer thread, as does every other use of the files.
     */
    private static void append(File file, List<String> lines) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            LogEx.error("write log failed: " + e);
        }
        Long limit;
        synchronized (queued) {
            limit = limits.get(file);
        }
        if (limit != null && limit > 0 && file.length() > limit) {
            List<String> all = readLines(file);
            rewrite(file, new ArrayList<>(all.subList(all.size() / 2, all.size())));
        }
    }

    /**
     * The shared parameters put into each item: user, device, client ip, thresholds.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setConfig(LogConfig config) {
        this.config = config;
    }

    protected Map<String, Object> getParams() {
        return params;
    }

    /**
     * Marks the start of a run of the app in the file.
     */
    public void start() {
        log("info", "start", "logger " + type + " started");
        flush();
        flushShared();
    }

    /**
     * Records an item, unless the type's config turns it off. An item of the immediate type, or
     * of a config asking for it, is also sent at once.
     */
    public void log(String level, String tag, Object content) {
        LogConfig current = config;
        if (current != null && !current.isEnable()) {
            return;
        }
        LogItem item = new LogItem(System.currentTimeMillis(), level, tag, content, snapshotParams());
        if (!accept(item)) {
            return;
        }
        synchronized (pending) {
            pending.add(item);
        }
        if (reporter != null && (type == LogConfig.getImmediateType() || (current != null && current.isRealtime()))) {
            reporter.reportRealTimeLog(type, item, null, null);
        }
    }

    /**
     * Whether an item is kept; subclasses filter.
     */
    protected boolean accept(LogItem item) {
        return true;
    }

    private JSONObject snapshotParams() {
        Map<String, Object> current = params;
        if (current == null) {
            return null;
        }
        synchronized (current) {
            return current.isEmpty() ? null : new JSONObject(current);
        }
    }

    /**
     * Queues the items held in memory for the file.
     */
    public void flush() {
        List<String> lines = new ArrayList<>();
        synchronized (pending) {
            for (LogItem item : pending) {
                try {
                    lines.add(item.toJson().toString());
                } catch (JSONException ignored) {
                }
            }
            pending.clear();
        }
        if (lines.isEmpty()) {
            return;
        }
        LogConfig current = config;
        synchronized (queued) {
            limits.put(file, current == null ? LogConfig.DEFAULT_MAX_SIZE : current.getMaxSize());
            List<String> forFile = queued.get(file);
            if (forFile == null) {
                forFile = new ArrayList<>();
                queued.put(file, forFile);
            }
            forFile.addAll(lines);
        }
    }

    /**
     * Writes what is held, then sends the items of the file. The file is emptied when the server
     * has taken them; on a failure they stay for the next report.
     */
    public void report() {
        if (reporter == null || reporting) {
            return;
        }
        reporting = true;
        flush();
        flushShared();
        writer.execute(() -> {
            sent = readLines(file);
            final List<LogItem> items = readItems();
            if (items.isEmpty()) {
                reporting = false;
                return;
            }
            reporter.reportLogs(type, items, new LogReporter.OnLogReportListener() {
                @Override
                public void onError(String errorMessage) {
                    reporting = false;
                }

                @Override
                public void onSuccess(List<LogConfig> configs, Map<String, Object> result) {
                    writer.execute(() -> {
                        removeSent();
                        reporting = false;
                    });
                }
            });
        });
    }

    private List<LogItem> readItems() {
        List<LogItem> items = new ArrayList<>();
        for (String line : readLines(file)) {
            try {
                items.add(LogItem.fromJson(new JSONObject(line)));
            } catch (JSONException ignored) {
            }
        }
        return items;
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            LogEx.error("read log failed: " + e);
        }
        return lines;
    }

    private static void rewrite(File file, List<String> lines) {
        file.delete();
        if (!lines.isEmpty()) {
            append(file, lines);
        }
    }

    /**
     * Drops the sent lines; lines written while sending stay.
     */
    private void removeSent() {
        List<String> left = new ArrayList<>(sent);
        List<String> kept = new ArrayList<>();
        for (String line : readLines(file)) {
            if (!left.remove(line)) {
                kept.add(line);
            }
        }
        rewrite(file, kept);
    }
}
