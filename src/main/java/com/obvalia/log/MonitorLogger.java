package com.obvalia.log;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * A logger of monitor values that keeps only the items past the server's threshold for its type:
 * frames (type 3) below the "fps" threshold, system samples (type 6) above the "cpu" threshold,
 * main-thread blocks (type 15) longer than the "block" threshold (ms). Items without the value,
 * or with no threshold set, are kept.
 */
public class MonitorLogger extends Logger {

    public MonitorLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }

    @Override
    protected boolean accept(LogItem item) {
        if (!(item.getContent() instanceof Param)) {
            return true;
        }
        String valueKey;
        String thresholdKey;
        switch (type) {
            case 3:
                valueKey = "fps";
                thresholdKey = "fps";
                break;
            case 6:
                valueKey = "cpu";
                thresholdKey = "cpu";
                break;
            case 15:
                valueKey = "duration";
                thresholdKey = "block";
                break;
            default:
                return true;
        }
        Param content = (Param) item.getContent();
        int limit = threshold(thresholdKey);
        if (limit <= 0 || content.get(valueKey) == null) {
            return true;
        }
        long value = content.getLong(valueKey, 0L);
        return type == 3 ? value < limit : value > limit;
    }

    private int threshold(String key) {
        Map<String, Object> params = getParams();
        if (params == null) {
            return 0;
        }
        Object value;
        synchronized (params) {
            value = params.get(key);
        }
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
