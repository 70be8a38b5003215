package com.obvalia.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log record: when it was made, its level or kind, its tag (or event code) and its content,
 * with the shared parameters (user, device, client ip) of the moment it was made. Stored as one
 * JSON line in its logger's file and sent in that form.
 */
public class LogItem {
    private final long time;
    private final String level;
    private final String tag;
    private final Object content;
    private final JSONObject params;

    public LogItem(long time, String level, String tag, Object content, JSONObject params) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.content = content;
        this.params = params;
    }

    /**
     * Reads back a line written by toJson.
     */
    public static LogItem fromJson(JSONObject json) {
        return new LogItem(json.optLong("ts"), json.optString("level", null), json.optString("tag", null),
                json.opt("content"), json.optJSONObject("params"));
    }

    public String getTag() {
        return tag;
    }

    public Object getContent() {
        return content;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ts", time);
        json.put("level", level);
        json.put("tag", tag);
        if (content instanceof Param) {
            json.put("content", ((Param) content).toJson());
        } else if (content instanceof IndexParam) {
            json.put("content", ((IndexParam) content).toJson());
        } else if (content != null) {
            json.put("content", content instanceof JSONObject ? content : String.valueOf(content));
        }
        if (params != null) {
            json.put("params", params);
        }
        return json;
    }
}
