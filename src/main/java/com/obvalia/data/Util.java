package com.obvalia.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for analytics parameters.
 */
public class Util {
    private Util() {
    }

    /**
     * Builds the parameters of an event from alternating keys and values, in that order:
     * buildParams("refer_url", "home", "teacher_id", 12) gives {refer_url=home, teacher_id=12}.
     * A key without a value (an odd count) gets null.
     */
    public static Map<String, Object> buildParams(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (keysAndValues == null) {
            return params;
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = i + 1 < keysAndValues.length ? keysAndValues[i + 1] : null;
            params.put(String.valueOf(keysAndValues[i]), value);
        }
        return params;
    }
}
