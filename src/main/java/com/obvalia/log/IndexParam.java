package com.obvalia.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index fields of a log record: where it comes from (module, component, class, page path) and
 * what it holds. Logs are looked up by these fields.
 */
public class IndexParam {
    private String module;
    private String component;
    private String className;
    private String path;
    private String content;

    public void setModule(String module) {
        this.module = module;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unset fields are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("module", module);
            json.put("component", component);
            json.put("class_name", className);
            json.put("path", path);
            json.put("content", content);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
