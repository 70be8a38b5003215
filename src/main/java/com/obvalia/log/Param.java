package com.obvalia.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value parameters handed between modules: log and event fields, route and service
 * arguments, web bridge calls. Keys keep their insertion order. Values read back with a typed
 * getter are converted when they arrive in another form, for example a number given as the text
 * "12" by a URL query.
 */
public class Param {
    private final Map<String, Object> map;

    public Param() {
        map = new LinkedHashMap<>();
    }

    public Param(Map<String, ?> values) {
        map = new LinkedHashMap<>();
        if (values != null) {
            map.putAll(values);
        }
    }

    /**
     * Builds a Param from JSON. Nested objects become Params and arrays become lists, so a
     * round trip through toJson gives the same JSON.
     */
    public static Param fromJson(JSONObject json) {
        Param param = new Param();
        if (json == null) {
            return param;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            param.put(key, fromJsonValue(json.opt(key)));
        }
        return param;
    }

    private static Object fromJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                list.add(fromJsonValue(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    public Param put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * The live map: changes through it are changes of this Param.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Nested Params, maps and collections are written as JSON objects and arrays; other values
     * that JSON can't hold are written as their text. Returns null only if a value can't be put
     * (a NaN or infinite number).
     */
    public JSONObject toJson() {
        try {
            return toJsonObject(map);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject toJsonObject(Map<?, ?> values) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Param) {
            return toJsonObject(((Param) value).map);
        }
        if (value instanceof Map) {
            return toJsonObject((Map<?, ?>) value);
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? map.toString() : json.toString();
    }
}
