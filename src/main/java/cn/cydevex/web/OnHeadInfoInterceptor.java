package cn.cydevex.web;

import org.json.JSONObject;

/**
 * Adds to or changes the header fields sent with web requests.
 */
public interface OnHeadInfoInterceptor {
    void onFillHeaderInfo(JSONObject params);
}
