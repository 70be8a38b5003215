package com.obvalia.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How one log type is reported, as the server's log config gives it: {type, enable, interval
 * (seconds between two reports), maxsize (bytes a log file keeps)}. The server may name one type
 * to be reported at once ("immediate").
 */
public class LogConfig {
    private static volatile int immediateType = -1;

    private final int type;
    private final boolean enabled;
    private final long intervalSeconds;
    private final long maxSize;

    private LogConfig(int type, boolean enabled, long intervalSeconds, long maxSize) {
        this.type = type;
        this.enabled = enabled;
        this.intervalSeconds = intervalSeconds;
        this.maxSize = maxSize;
    }

    public static LogConfig fromJson(JSONObject json) throws JSONException {
        return new LogConfig(json.getInt("type"), json.optBoolean("enable", true),
                json.optLong("interval", 0), json.optLong("maxsize", 0));
    }

    /** The configs of the array; entries without a type are skipped. A null array gives none. */
    public static List<LogConfig> fromJsonArray(JSONArray array) {
        List<LogConfig> configs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.has("type")) {
                try {
                    configs.add(fromJson(item));
                } catch (JSONException ignored) {
                }
            }
        }
        return configs;
    }

    /** The config of the type, or null. */
    public static LogConfig findByType(List<LogConfig> configs, int type) {
        if (configs != null) {
            for (LogConfig config : configs) {
                if (config.type == type) {
                    return config;
                }
            }
        }
        return null;
    }

    public static void setImmediateType(int type) {
        immediateType = type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("enable", enabled);
        json.put("interval", intervalSeconds);
        json.put("maxsize", maxSize);
        return json;
    }

    public int getType() {
        return type;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Reported at once: the server asked for this type now. */
    boolean isImmediate() {
        return type == immediateType;
    }

    long getIntervalMillis() {
        return intervalSeconds * 1000;
    }

    long getMaxSize() {
        return maxSize;
    }
}
