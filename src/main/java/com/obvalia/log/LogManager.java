/*
 * Keeps one Logger per numeric log type and creates each lazily through getOrCreateLogger. It also
 * coordinates their configuration, periodic flushing and upload, and receives network-layer
 * messages as a LogManagerListener. init must run first: it sets the context and log directory,
 * starts the type-7 logger and loads the last saved config from the "config" file. After 500 ms on
 * the main thread it fetches remote configs and starts a 60-second flush cycle. Uploads pass
 * through loggerReporter to the LogReporter; a successful batch report applies the returned
 * configs and performance params to every logger and saves them to disk.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.logger.LogManagerListener;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager implements LogManagerListener, HttpEngine.FileCheckFailureCallback {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LogManager instance;

    private File logDir;
    /**
     * Either restored from disk or taken from a server reply; it is replaced as a whole, and each
     * logger's entry is looked up with LogConfig.findByType.
     */
    private volatile List<LogConfig> configs;
    /**
     * Concurrent so flushTask and reportLogs can iterate while getOrCreateLogger inserts under the
     * instance lock.
     */
    private Map<Integer, Logger> loggers = new ConcurrentHashMap<>();
    /**
     * Shared values handed to every logger through setParams: localip, the cpu/fps/block values
     * from the server, and uid/did from setUserInfo.
     */
    private Map<String, Object> params = new HashMap<>();
    private ArrayList<String> keys = new ArrayList<>();
    private volatile Context context;
    private LogReporter reporter;
    private Handler handler;
    /**
     * Controls whether onLog writes network-layer messages; it stays false until setEnabled(true)
     * is called.
     */
    private volatile boolean enabled = false;
    private TKLog.NetErrorReportListener netErrorListener;

    /**
     * Bridge between each Logger and the LogReporter: batch reports adopt the server reply as the
     * new config, while real-time reports only relay the result to the caller.
     */
    private Logger.Reporter loggerReporter = new Logger.Reporter() {
        @Override
        public void reportLogs(int i, List<LogItem> list, final LogReporter.OnLogReportListener callback) {
            reporter.reportLogs(i, list, new LogReporter.OnLogReportListener() {
                @Override
                public void onError(String errmsg) {
                    if (callback != null) {
                        callback.onError(errmsg);
                    }
                }

                @Override
                public void onSuccess(List<LogConfig> configs, Map<String, Object> result) {
                    if (callback != null) {
                        callback.onSuccess(configs, result);
                    }
                    // Runs after the caller's callback, so loggers receive the new config only
                    // once the caller has seen the success.
                    applyRemoteConfig(configs, result);
                }
            });
        }

        @Override
        public void reportRealTimeLog(int i, LogItem logItem,final LogReporter.OnLogReportListener callback, String traceId) {
            reporter.reportRealTimeLog(i, logItem, new LogReporter.OnLogReportListener() {
                @Override
                public void onError(String errmsg) {
                    if (callback != null) {
                        callback.onError(errmsg);
                    }
                }

                @Override
                public void onSuccess(List<LogConfig> configs, Map<String, Object> result) {
                    if (callback != null) {
                        callback.onSuccess(configs, result);
                    }
                }
            }, traceId);
        }
    };

    /**
     * Maps a log type to a file under logDir named by the type number, so type 9 gives logDir/9
     * and type 16 gives logDir/7.
     */
    private File getLogFile(int type) {
        //16、17类型写入类型7的日志文件
        if (type == 16 || type == 17) {
            type = 7;
        }
        return new File(logDir, String.valueOf(type));
    }

    /**
     * Flushes every created logger, then Logger's shared buffer, then re-arms itself on the
     * main-looper handler.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            Iterator iterator = loggers.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                loggers.get(key).flush();
            }
            Logger.flushShared();
            //每60s刷一次
            scheduleFlush();
        }
    };

    /**
     * Private so instances come only from getInstance; localip is seeded so that saveConfigs and
     * new loggers see a value before any server reply.
     */
    private LogManager() {
        params.put("localip", "unknown");
    }

    /**
     * Re-sends params and each type's config to every logger already created; loggers built later
     * get them in createLogger instead.
     */
    private void pushToLoggers() {
        Iterator iterator = loggers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            Logger logger = loggers.get(key);
            logger.setParams(params);
            logger.setConfig(LogConfig.findByType(configs, key));
        }
    }

    /**
     * Copies clientip and the positive cpu/fps/block values into params, so a 0 from the server
     * keeps the previous value. For example, cpu=0 and fps=30 leaves any earlier cpu and sets fps
     * to 30. It then swaps in the config list, writes it to disk and pushes it to the loggers.
     */
    private void applyRemoteConfig(List<LogConfig> configs, Map<String, Object> params) {
        String localip = (String) params.get("clientip");
        if (localip != null) {
            this.params.put("localip", localip);
        }
        int cpu = (int) params.get("cpu");
        if (cpu > 0) {
            this.params.put("cpu", cpu);
        }
        int fps = (int) params.get("fps");
        if (fps > 0) {
            this.params.put("fps", fps);
        }
        int block = (int) params.get("block");
        if (block > 0) {
            this.params.put("block", block);
        }
        this.configs = configs;
        saveConfigs();
        pushToLoggers();
    }

    /**
     * Reads the layout written by saveConfigs: a 4-byte big-endian length, then that many UTF-8
     * bytes of JSON. A missing file leaves configs as it was; IO or JSON errors are logged and
     * nothing is assigned, because all assignments come after parsing.
     */
    private void restoreConfigs() {
        try {
            File file = new File(logDir, "config");
            if (!file.exists()) {
                return;
            }
            RandomAccessFile stream = new RandomAccessFile(file, "r");
            byte[] data;
            try {
                int length = stream.readInt();
                data = new byte[length];
                stream.readFully(data);
            } finally {
                stream.close();
            }
            String string = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(string);
            // getString throws when clientip is absent, which ends the whole restore; cpu, fps and
            // block use optInt and default to 0, which the checks below then skip.
            String localip = jsonObject.getString("clientip");
            int cpu = jsonObject.optInt("cpu");
            int fps = jsonObject.optInt("fps");
            int block = jsonObject.optInt("block");
            JSONArray array = jsonObject.getJSONArray("configs");
            List<LogConfig> configs = new ArrayList<>();
            int cnt = array.length();
            for (int i = 0; i < cnt; ++i) {
                configs.add(LogConfig.fromJson(array.getJSONObject(i)));
            }
            this.configs = configs;
            this.params.put("localip", localip);
            if (cpu > 0) {
                this.params.put("cpu", cpu);
            }
            if (fps > 0) {
                this.params.put("fps", fps);
            }
            if (block > 0) {
                this.params.put("block", block);
            }
        } catch (IOException e) {
            LogEx.error("restoreConfigs io exception: " + e);
        } catch (JSONException e) {
            LogEx.error("restoreConfigs json exception: " + e);
        }
    }

    /**
     * Serialises configs and params into the length-prefixed layout that restoreConfigs reads.
     * cpu/fps/block are written only when present in params, so an absent key restores as 0 and is
     * then ignored.
     */
    private void saveConfigs() {
        try {
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();
            int cnt = this.configs == null ? 0 : this.configs.size();

            for (int i = 0; i < cnt; ++i) {
                array.put(this.configs.get(i).toJson());
            }
            root.put("configs", array);
            root.put("clientip", this.params.get("localip"));
            if (this.params.containsKey("cpu")) {
                root.put("cpu", this.params.get("cpu"));
            }

            if (this.params.containsKey("fps")) {
                root.put("fps", this.params.get("fps"));
            }

            if (this.params.containsKey("block")) {
                root.put("block", this.params.get("block"));
            }
            // The old file is deleted first because RandomAccessFile in "rw" mode does not
            // truncate, so a shorter payload would otherwise leave trailing bytes after the new
            // JSON.
            File file = new File(this.logDir, "config");
            if (file.exists()) {
                file.delete();
            }

            RandomAccessFile stream = new RandomAccessFile(file, "rw");
            try {
                byte[] data = root.toString().getBytes("utf-8");
                stream.writeInt(data.length);
                stream.write(data);
            } finally {
                stream.close();
            }
        } catch (JSONException e) {
            LogEx.error("saveConfigs json exception: " + e);
        } catch (IOException e) {
            LogEx.error("saveConfigs io exception: " + e);
        }

    }

    /**
     * Removing the pending task first keeps at most one flush queued. When LogBuriedSchema reports
     * test mode, nothing is posted and the cycle stops.
     */
    private void scheduleFlush() {
        handler.removeCallbacks(flushTask);
        if (!LogBuriedSchema.getInstance().isTest()) {
            handler.postDelayed(flushTask, 60000L);
        }
    }

    /**
     * Each static accessor fixes one type number and creates that logger on first use.
     */
    public static Logger getMainLogger() {
        return getInstance().getOrCreateLogger(7);
    }

    public static Logger getEventLogger() {
        return getInstance().getOrCreateLogger(4);
    }

    public static Logger getCrashLogger() {
        // Types 17 and 16 get separate Logger instances but write to the same file as type 7,
        // through getLogFile.
        return getInstance().getOrCreateLogger(17);
    }

    public static Logger getNativeLogger() {
        return getInstance().getOrCreateLogger(16);
    }

    public static Logger getTraceLogger() {
        return getInstance().getOrCreateLogger(9);
    }

    public static Logger getNetLogger() {
        return getInstance().getOrCreateLogger(2);
    }

    public static Logger getFrameMonitorLogger() {
        return getInstance().getOrCreateLogger(3);
    }

    public static Logger getSystemMonitorLogger() {
        return getInstance().getOrCreateLogger(6);
    }

    /**
     * The cast relies on createLogger building type 11 with NetStatsLogger.create, and type 1
     * below as a NetworkLogger.
     */
    public static NetStatsLogger getNetStatsLogger() {
        return (NetStatsLogger) getInstance().getOrCreateLogger(11);
    }

    public static NetworkLogger getNetworkLogger() {
        return (NetworkLogger) getInstance().getOrCreateLogger(1);
    }

    public static Logger getLogger5() {
        return getInstance().getOrCreateLogger(5);
    }

    public static Logger getLogger10() {
        return getInstance().getOrCreateLogger(10);
    }

    public static Logger getLogger8() {
        return getInstance().getOrCreateLogger(8);
    }

    public static Logger getLogger12() {
        return getInstance().getOrCreateLogger(12);
    }

    /**
     * Picks the Logger subclass by type: 3, 6 and 15 get MonitorLogger, 1 gets NetworkLogger with
     * netErrorListener attached, 11 comes from NetStatsLogger.create, and the other listed types
     * get a plain Logger. An unlisted type such as 13 yields null, which getOrCreateLogger does
     * not cache.
     */
    private Logger createLogger(int type) {
        Logger logger = null;
        LogConfig logConfig = LogConfig.findByType(configs, type);
        File logFile = getLogFile(type);
        switch (type) {
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
                logger = new Logger(context, type, logConfig, logFile, loggerReporter);
                break;

            case 3:
            case 6:
            case 15:
                logger = new MonitorLogger(context, type, logConfig, logFile, loggerReporter);
                break;

            case 4:
                logger = new Logger(context, type, logConfig, logFile, loggerReporter);
                break;

            case 1:
                logger = new NetworkLogger(context, type, logConfig, logFile, loggerReporter);
                ((NetworkLogger) logger).setNetErrorReportListener(netErrorListener);
                break;

            case 16:
                logger = new Logger(context, type, logConfig, logFile, loggerReporter);
                break;
            case 17:
                logger = new Logger(context, type, logConfig, logFile, loggerReporter);
                break;

            case 11:
                logger = NetStatsLogger.create(context, type, logConfig, logFile, loggerReporter);
                break;
        }

        if (logger != null) {
            logger.setParams(params);
        }

        return logger;
    }

    /**
     * Double-checked locking: only the first creation takes the class lock.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Type 0 reports only loggers already created; any other type creates its logger first if
     * needed, and an unknown type does nothing.
     */
    public void reportLogs(int logType) {
        if (logType == 0) {
            LogEx.info("report all log");
            Iterator iterator = loggers.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                loggers.get(key).report();
            }
        } else {
            LogEx.info("report logType:" + logType);
            Logger logger = getOrCreateLogger(logType);
            if (logger != null) {
                logger.report();
            }
        }
    }

    /**
     * Writes uid and did into the shared params map under its lock; pushToLoggers is not called
     * here.
     */
    public void setUserInfo(long uid, String deviceId) {
        synchronized (this.params) {
            params.put("uid", uid);
            params.put("did", deviceId);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * HttpEngine calls this when a downloaded file fails its check; it is logged under "download"
     * whether or not enabled is set.
     */
    @Override
    public void onFileCheckFailure(String message) {
        TKLog.log("download", message);
    }

    @Override
    public void onLog(String message) {
        // The network layer's messages are kept only while the "optimize_log" switch is on.
        if (enabled) {
            TKLog.log("http", message);
        }
    }

    /**
     * Only re-initialises LogBuriedSchema; no logger is flushed here.
     */
    public void flushBuried() {
        LogBuriedSchema.getInstance().initialize();
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes affect what loggers are given
     * afterwards.
     */
    public Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Locking on this makes the check and creation one step, so concurrent callers for the same
     * type receive the same Logger.
     */
    @Nullable
    public Logger getOrCreateLogger(int logType) {
        synchronized (this) {
            Logger logger = this.loggers.get(logType);
            if (logger == null) {
                logger = this.createLogger(logType);
                if (logger != null) {
                    this.loggers.put(logType, logger);
                }
            }

            return logger;
        }
    }

    /**
     * Order matters: logDir must exist before the type-7 logger and restoreConfigs use it, and the
     * handler is created only at the end, just before the delayed fetch.
     */
    public void init(Context context, LogReporter reporter) {
        HttpEngine.setLogManagerListener(this);
        HttpEngine.setFileCheckFailureCallback(this);
        this.context = context.getApplicationContext();
        this.logDir = new File(PathManager.getInstance().getRootPath() + "logs");
        if (!logDir.exists()) {
            logDir.mkdir();
        }

        Logger logger = getOrCreateLogger(7);
        if (logger != null) {
            logger.start();
        }

        this.reporter = reporter;
        this.restoreConfigs();
        // These loggers are created after restoreConfigs, so they are built with the saved configs
        // and the restored params.
        this.getNetworkLogger();
        this.getNetStatsLogger();
        this.getSystemMonitorLogger();
        // On the main looper, so the config fetch and every flushTask run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(new Runnable() {
            public void run() {
                reporter.fetchConfigs(new LogReporter.OnLogReportListener() {
                    public void onError(String errmsg) {
                    }

                    public void onSuccess(List<LogConfig> configs, Map<String, Object> result) {
                        applyRemoteConfig(configs, result);
                    }
                });
                // Called right after fetchConfigs is issued rather than from its callbacks, so
                // flushing starts even if the fetch fails.
                scheduleFlush();
            }
        }, 500L);
    }
}
