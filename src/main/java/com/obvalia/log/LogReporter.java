/*
 * Builds and sends log uploads and config requests through the shared HttpEngine, then turns
 * server replies into a LogConfig list and a params map for an OnLogReportListener. Batch reports
 * serialise items to JSON, gzip them and post to /report/log/data with a new pfl-trace-id header.
 * Real-time reports send one item uncompressed, and fetchConfigs posts only the extra params. All
 * three hand the reply to processResponse, and failures at each stage are also sent as an error
 * record through ThirdPlatformReport. Every URL is baseUrl with a fixed path appended, so
 * setBaseUrl must be called before any request.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {

    private String baseUrl;
    private final HttpEngine engine;

    /**
     * The context is not kept; only the HttpEngine instance is stored.
     */
    public LogReporter(Context context) {
        engine = HttpEngine.getInstance();
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * 子类可重写此方法以附加请求参数
     */
    protected JSONObject getExtraParams() {
        return null;
    }

    public HttpEngine getEngine() {
        return engine;
    }

    /**
     * Sends a failure description, the current time and the user id as a Log/Reporter record; any
     * exception while doing so is swallowed so it cannot reach the reporting caller.
     */
    void reportError(String url, String errors) {
        try {
            IndexParam param = new IndexParam();
            param.setModule("Log");
            param.setComponent("Reporter");
            JSONObject content = new JSONObject();
            content.put("current_time", System.currentTimeMillis());
            content.put("content", errors);
            content.put("usrid", AppInstanceHelper.getInstance().getUserId());
            if (!TextUtils.isEmpty(url)) {
                content.put("url", url);
            }
            param.setContent(content.toString());
            ThirdPlatformReport.report(param);
        } catch (Exception e) {
        }
    }

    public void reportLogs(int type, List<LogItem> items, OnLogReportListener listener) {
        // Null items returns without calling the listener; an empty list is still sent with an
        // empty data array.
        if (items == null) {
            return;
        }
        final String url = baseUrl + "/report/log/data";
        JSONObject root;
        LogEx.info("reportLogs type: " + type + " size: " + items.size() + " url " + url);
        try {
            JSONObject extra = getExtraParams();
            if (extra != null) {
                // Copied through a string round-trip, so logtype, data and header go into a new
                // object and not into the one getExtraParams returned.
                root = new JSONObject(extra.toString());
            } else {
                root = new JSONObject();
            }
            root.put("logtype", type);
            JSONArray data = new JSONArray();
            int cnt = items.size();
            for (int i = 0; i < cnt; ++i) {
                LogItem logItem = items.get(i);
                data.put(logItem.toJson());
            }
            root.put("data", data);
            JSONObject header = new JSONObject();
            engine.fillHeader(header);
            root.put("header", header);
        } catch (JSONException e) {
            reportError("/report/log/data", "reportLogs JSONException: " + e.getMessage());
            LogEx.error(e.getMessage());
            return;
        }
        byte[] rawdata;
        // A large batch can run out of memory when turned into one string; the batch is then
        // abandoned and the listener is not called.
        try {
            rawdata = root.toString().getBytes(StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            reportError("/report/log/data", "reportLogs OutOfMemoryError: " + e.getMessage());
            return;
        }

        byte[] zipdata;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStream os = new GZIPOutputStream(baos);
            os.write(rawdata, 0, rawdata.length);
            // Closing the gzip stream writes its trailer, which is why toByteArray comes after
            // close.
            os.close();

            zipdata = baos.toByteArray();
        } catch (IOException e) {
            reportError("/report/log/data", "reportLogs IOException: " + e.getMessage());
            LogEx.error(e.getMessage());
            return;
        }

        LinkedHashMap mapExtraParamHead = new LinkedHashMap<>();
        // A random UUID joined to the current millis with a hyphen; it is sent as a header and
        // also passed to processResponse so that failure records carry it.
        String traceId  = UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
        mapExtraParamHead.put("pfl-trace-id", traceId);
        engine.postBytes(url, zipdata, result -> {
            LogEx.info("report completed");
            processResponse(result, listener, url, traceId);
        }, 60, mapExtraParamHead);
    }

    public void reportRealTimeLog(int type, LogItem item, OnLogReportListener listener, String traceId) {
        if (item == null) {
            return;
        }
        // Unlike reportLogs, this uses a separate endpoint and takes its trace id from the caller.
        final String url = baseUrl + "/report/realtime/log/data";
        JSONObject root;
        LogEx.info("reportLogs type: " + type + " url " + url);
        try {
            JSONObject extra = getExtraParams();
            if (extra != null) {
                root = new JSONObject(extra.toString());
            } else {
                root = new JSONObject();
            }
            root.put("logtype", type);
            JSONArray data = new JSONArray();
            data.put(item.toJson());
            root.put("data", data);
            JSONObject header = new JSONObject();
            engine.fillHeader(header);
            root.put("header", header);
        } catch (JSONException e) {
            reportError("", "reportRealTimeLogs json error: " + e.getMessage());
            LogEx.error(e.getMessage());
            return;
        }
        byte[] rawdata;
        try {
            rawdata = root.toString().getBytes(StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            reportError("", "reportRealTimeLogs OutOfMemoryError: " + e.getMessage());
            return;
        }

        LinkedHashMap mapExtraParamHead = null;
        if (!TextUtils.isEmpty(traceId)) {
            mapExtraParamHead = new LinkedHashMap<>();
            // Underscores become hyphens, so "a_b" is sent as "a-b"; an empty or null traceId
            // sends no extra header.
            traceId = traceId.replaceAll("_", "-");
            mapExtraParamHead.put("pfl-trace-id", traceId);
        }
        // processResponse receives an empty trace id here, so error records for real-time reports
        // do not include the header value.
        engine.postBytes(url, rawdata, result -> processResponse(result, listener, url, ""), 2, mapExtraParamHead);
    }

    /**
     * If copying the extra params fails, the error is reported and the request is still posted
     * with root left null.
     */
    public void fetchConfigs(OnLogReportListener listener) {
        final String url = baseUrl + "/report/log/config";
        JSONObject root = null;
        try {
            JSONObject params = getExtraParams();
            if (params != null) {
                root = new JSONObject(params.toString());
            } else {
                root = new JSONObject();
            }
        } catch (JSONException e) {
            reportError("/report/log/config", "getLogConfigs JSONException: " + e.getMessage());
            LogEx.error(e.getMessage());
        }
        engine.postJson(url, root, result -> {
            LogEx.info("get config completed");
            processResponse(result, listener, url, "");
        });
    }


    /**
     * On failure, reports the code, message and raw response and calls onError. On success, reads
     * performance fps/cpu/block (0 when absent) and the configs from ent.items, plus an optional
     * ent.immediate config. These go to onSuccess together with clientip and trace_id.
     */
    private void processResponse(HttpEngine.Result result, OnLogReportListener listener, String url, String trace_id) {
        if (!result.success) {
            LogEx.info("process response error : " + result.errorMessage());
            reportError(url,
                    "process response error code: " + result.code + "/n Message: " + result.errorMessage() + " response: " + result.response + " trace id " + trace_id);
            if (listener != null) {
                listener.onError(result.errorMessage());
            }
            return;
        }
        JSONObject data = result.data;

        JSONObject performance = data.optJSONObject("performance");
        int fps = 0;
        int cpu = 0;
        int block = 0;
        if (performance != null) {
            fps = performance.optInt("fps");
            cpu = performance.optInt("cpu");
            block = performance.optInt("block");
        }


        JSONObject ent = data.optJSONObject("ent");
        List<LogConfig> configs = LogConfig.fromJsonArray(ent == null ? null : ent.optJSONArray("items"));
        //尝试获取是否有实时上报的配置状态
        JSONObject immediate = ent == null ? null : ent.optJSONObject("immediate");
        if (immediate != null) {
            try {
                LogConfig config = LogConfig.fromJson(immediate);
                // The immediate config is both recorded as LogConfig's immediate type and appended
                // to the list, so it is applied like any other config.
                LogConfig.setImmediateType(config.getType());
                configs.add(config);
            } catch (JSONException e) {
                reportError("", "processResponse JSONException: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // optString returns an empty string for a missing key, so these are null only when ent
        // itself is absent.
        String localip = ent == null ? null : ent.optString("clientip");
        String tracdid = ent == null ? null : ent.optString("trace_id");
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            if (localip != null) {
                params.put("clientip", localip);
            }
            // fps, cpu and block are always put, possibly as 0, which LogManager.applyRemoteConfig
            // relies on when it casts them to int.
            params.put("fps", fps);
            params.put("cpu", cpu);
            params.put("block", block);
            if (tracdid != null) {
                params.put("trace_id", tracdid);
            }
            listener.onSuccess(configs, params);
        }
    }

    public interface OnLogReportListener {

        void onError(String errorMessage);

        void onSuccess(List<LogConfig> configs, Map<String, Object> params);
    }
}
