package com.obvalia.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's settings for one log type: whether it is recorded at all, the most bytes its file
 * may hold before the oldest half is dropped, and whether its records are reported as they are
 * made. The type of the "immediate" config is kept for all loggers: its records are always sent
 * at once.
 *
 * JSON: {"type": 7, "enable": true, "max_size": 2097152, "realtime": false}.
 */
public class LogConfig {
    static final long DEFAULT_MAX_SIZE = 2L * 1024 * 1024;

    private static volatile int immediateType = -1;

    private int type;
    private boolean enable = true;
    private long maxSize = DEFAULT_MAX_SIZE;
    private boolean realtime;

    public static LogConfig fromJson(JSONObject json) throws JSONException {
        LogConfig config = new LogConfig();
        config.type = json.getInt("type");
        config.enable = json.optBoolean("enable", true);
        config.maxSize = json.optLong("max_size", DEFAULT_MAX_SIZE);
        config.realtime = json.optBoolean("realtime", false);
        return config;
    }

    /**
     * The configs of an array; entries that can't be read are left out. A null array gives an
     * empty list. The list may be added to.
     */
    public static List<LogConfig> fromJsonArray(JSONArray array) {
        List<LogConfig> configs = new ArrayList<>();
        if (array == null) {
            return configs;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            try {
                configs.add(fromJson(json));
            } catch (JSONException ignored) {
            }
        }
        return configs;
    }

    /**
     * The config of the type, or null when the list has none.
     */
    public static LogConfig findByType(List<LogConfig> configs, int type) {
        if (configs == null) {
            return null;
        }
        for (LogConfig config : configs) {
            if (config.type == type) {
                return config;
            }
        }
        return null;
    }

    public static void setImmediateType(int type) {
        immediateType = type;
    }

    static int getImmediateType() {
        return immediateType;
    }

    public int getType() {
        return type;
    }

    boolean isEnable() {
        return enable;
    }

    long getMaxSize() {
        return maxSize;
    }

    boolean isRealtime() {
        return realtime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("enable", enable);
        json.put("max_size", maxSize);
        json.put("realtime", realtime);
        return json;
    }
}
