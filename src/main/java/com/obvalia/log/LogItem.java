package com.obvalia.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of a log file (one JSON line), sent as it is with the log's common fields (user,
 * device, address) added.
 */
public class LogItem {
    private final JSONObject record;

    LogItem(JSONObject record) {
        this.record = record;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(record.toString());
    }
}
