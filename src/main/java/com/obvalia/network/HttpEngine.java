package com.obvalia.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.network.hostswitcher.HostSwitcher;
import com.obvalia.network.logger.LogManagerListener;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.BaseAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP engine. Every request is a POST of a JSON object (or of a multipart form for
 * uploads) and every answer a JSON object: {"ret": true, "ent": ..., "ext": ...} on success,
 * {"ret": false, "code": N, "msg": "..."} on failure. A url that starts with "/" is a path on the
 * api host that {@link HostSwitcher} holds. Unless header info is off, the request body also
 * carries the header fields of {@link #fillHeader(JSONObject)} (among them the account's token).
 */
public class HttpEngine {

    public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * Transport failure: no answer from the server.
     */
    public static final int kErrorNetwork = -1;
    /**
     * The server answered with something that is not a JSON object.
     */
    public static final int kErrorParse = -2;

    /** The server refused the request's token. */
    public static final int kErrorTokenInvalid = 401;

    private static volatile HttpEngine instance;
    private static volatile boolean headerInfoEnabled;
    private static volatile LogManagerListener logManagerListener;
    private static volatile FileCheckFailureCallback fileCheckFailureCallback;
    private static volatile OnResultListener sessionLostListener;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String dnsRegion = "";

    private HttpEngine() {
        client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Creating the engine turns header info on, so requests carry the account and device fields
     * from then on.
     */
    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                    headerInfoEnabled = true;
                }
            }
        }
        return instance;
    }

    public static boolean isHeaderInfoEnabled() {
        return headerInfoEnabled;
    }

    /**
     * True when the api host is the test environment.
     */
    public static boolean isTestEnv() {
        return HostSwitcher.getInstance().isTestEnv();
    }

    public static void setLogManagerListener(LogManagerListener listener) {
        logManagerListener = listener;
    }

    public static void setFileCheckFailureCallback(FileCheckFailureCallback callback) {
        fileCheckFailureCallback = callback;
    }

    /**
     * Told of an answer that refuses the request's token (code 401) while the account still holds
     * that token: the session is lost. A token replaced meanwhile (a new login) is not told.
     */
    public static void setSessionLostListener(OnResultListener listener) {
        sessionLostListener = listener;
    }

    /**
     * The directory for cached HTTP data, created when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "http");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The region of the HTTP DNS service. Names are resolved by the system here; the region is
     * kept and sent along in the request log.
     */
    public void setDnsRegion(String region) {
        dnsRegion = region == null ? "" : region;
    }

    /**
     * Header fields: app version, device type (0 = Android), device id, user id, network type,
     * time stamp (ms), language tag and the account's token.
     */
    public void fillHeader(JSONObject header) {
        Context context = HostSwitcher.getInstance().getContext();
        try {
            header.put("h_av", versionName(context));
            header.put("h_dt", 0);
            header.put("h_did", context == null ? "" : AndroidPlatformUtil.getDeviceId(context));
            BaseAccount account = AppInstanceHelper.getAccount();
            header.put("h_m", account == null ? 0L : account.getUserId());
            header.put("h_nt", Util.getNetworkType());
            header.put("h_ts", System.currentTimeMillis());
            header.put("h_lc", Locale.getDefault().toLanguageTag());
            String token = account == null ? null : account.getToken();
            header.put("token", token == null ? "" : token);
        } catch (JSONException e) {
            log("fillHeader: " + e.getMessage());
        }
    }

    /**
     * Posts a JSON object; the listener hears the result on the main thread.
     */
    public void postJson(final String url, final JSONObject json, final OnResultListener listener) {
        ThreadPool.getExecutor().execute(() -> {
            Result result = post(url, json, DEFAULT_TIMEOUT_SECONDS, null, null);
            deliver(listener, result);
        });
    }

    /**
     * Posts raw bytes (a JSON text, gzip-compressed or not) with the given timeout in seconds and
     * extra request headers; the listener hears the result on the main thread.
     */
    public void postBytes(final String url, final byte[] bytes, final OnResultListener listener,
                          final int timeoutSeconds, final Map<String, String> headers) {
        ThreadPool.getExecutor().execute(() -> {
            Request.Builder builder = new Request.Builder().url(resolve(url))
                    .post(RequestBody.create(bytes, JSON_TYPE));
            if (bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
                builder.header("Content-Encoding", "gzip");
            }
            addHeaders(builder, headers);
            deliver(listener, execute(builder.build(), timeoutSeconds, true, null));
        });
    }

    /**
     * Posts a JSON object on the calling thread. With parseJson false the answer is taken as
     * bytes (rawData) and success means an HTTP 2xx answer.
     */
    public Result postSync(String url, JSONObject json, int timeoutSeconds,
                           Map<String, String> headers, boolean parseJson) {
        JSONObject body = withHeader(json);
        Request.Builder builder = new Request.Builder().url(resolve(url))
                .post(RequestBody.create(body.toString(), JSON_TYPE)).tag(String.class, body.optString("token"));
        addHeaders(builder, headers);
        return execute(builder.build(), timeoutSeconds, parseJson, null);
    }

    /**
     * Posts a JSON object on the calling thread; a task may cancel it through the holder.
     */
    Result post(String url, JSONObject json, int timeoutSeconds, Map<String, String> headers,
                CallHolder holder) {
        JSONObject body = withHeader(json);
        Request.Builder builder = new Request.Builder().url(resolve(url))
                .post(RequestBody.create(body.toString(), JSON_TYPE)).tag(String.class, body.optString("token"));
        addHeaders(builder, headers);
        return execute(builder.build(), timeoutSeconds, true, holder);
    }

    /**
     * Posts a multipart form on the calling thread: one text part per parameter (header fields
     * included) and one part per file, reporting the bytes written to the progress listener.
     */
    Result upload(String url, Collection<UploadFile> files, JSONObject params,
                  ProgressListener progress, CallHolder holder) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        JSONObject fields = withHeader(params);
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            form.addFormDataPart(key, String.valueOf(fields.opt(key)));
        }
        if (files != null) {
            for (UploadFile file : files) {
                form.addFormDataPart(file.name, file.file.getName(),
                        RequestBody.create(file.file, MediaType.parse(file.mimeType)));
            }
        }
        RequestBody body = form.build();
        if (progress != null) {
            body = new ProgressBody(body, progress);
        }
        Request request = new Request.Builder().url(resolve(url)).post(body).build();
        return execute(request, 0, true, holder);
    }

    /**
     * Fetches a url into a file on the calling thread. The file is written under a temporary
     * name and moved into place only when complete; a size that differs from Content-Length is a
     * failure reported to the file check callback.
     */
    Result download(String url, String path, CallHolder holder) {
        Result result = new Result();
        Request request = new Request.Builder().url(resolve(url)).get().build();
        Call call = client.newCall(request);
        if (holder != null && !holder.attach(call)) {
            return cancelled(result);
        }
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try (Response response = call.execute()) {
            result.code = response.code();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                result.errorCode = response.code();
                result.message = "download failed: HTTP " + response.code();
                log("download " + url + " -> " + response.code());
                return result;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long written = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            }
            long expected = body.contentLength();
            if (expected >= 0 && expected != written) {
                temp.delete();
                result.errorCode = kErrorNetwork;
                result.message = "download size " + written + " != " + expected + ": " + url;
                FileCheckFailureCallback callback = fileCheckFailureCallback;
                if (callback != null) {
                    callback.onFileCheckFailure(result.message);
                }
                return result;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                result.errorCode = kErrorNetwork;
                result.message = "can not move download to " + path;
                return result;
            }
            result.success = true;
            log("download " + url + " -> " + written + " bytes");
        } catch (IOException e) {
            temp.delete();
            result.errorCode = kErrorNetwork;
            result.message = e.getMessage() == null ? "network error" : e.getMessage();
            log("download " + url + " failed: " + result.message);
        }
        return result;
    }

    private Result execute(Request request, int timeoutSeconds, boolean parseJson, CallHolder holder) {
        Result result = new Result();
        OkHttpClient c = client;
        if (timeoutSeconds > 0 && timeoutSeconds != DEFAULT_TIMEOUT_SECONDS) {
            c = client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        }
        Call call = c.newCall(request);
        if (holder != null && !holder.attach(call)) {
            return cancelled(result);
        }
        long start = System.currentTimeMillis();
        // the token the request carries (a caller may give its own), else the account's
        String token = request.tag(String.class) != null ? request.tag(String.class) : token();
        try (Response response = call.execute()) {
            result.code = response.code();
            ResponseBody body = response.body();
            result.rawData = body == null ? new byte[0] : body.bytes();
            if (!parseJson) {
                result.success = response.isSuccessful();
                if (!result.success) {
                    result.errorCode = response.code();
                    result.message = "HTTP " + response.code();
                }
            } else {
                result.response = new String(result.rawData, "UTF-8");
                parse(result, response.isSuccessful());
            }
        } catch (IOException e) {
            result.errorCode = kErrorNetwork;
            result.message = e.getMessage() == null ? "network error" : e.getMessage();
        }
        log(request.url() + " -> " + result.code + " " + (result.success ? "ok" : result.message)
                + " " + (System.currentTimeMillis() - start) + "ms"
                + (TextUtils.isEmpty(dnsRegion) ? "" : " dns:" + dnsRegion));
        OnResultListener lost = sessionLostListener;
        if (lost != null && result.errorCode == kErrorTokenInvalid) {
            mainHandler.post(() -> {
                if (TextUtils.equals(token, token())) {
                    lost.onResult(result);
                }
            });
        }
        return result;
    }

    private static String token() {
        BaseAccount account = AppInstanceHelper.getAccount();
        return account == null ? null : account.getToken();
    }

    private static void parse(Result result, boolean httpOk) {
        JSONObject json = null;
        try {
            json = new JSONObject(result.response);
        } catch (JSONException e) {
            // not a JSON object
        }
        if (json == null) {
            result.errorCode = httpOk ? kErrorParse : result.code;
            result.message = httpOk ? "invalid response" : "HTTP " + result.code;
            return;
        }
        result.data = json;
        result.success = httpOk && json.optBoolean("ret", false);
        if (!result.success) {
            result.errorCode = json.optInt("code", httpOk ? 0 : result.code);
            result.message = json.optString("msg", httpOk ? "" : "HTTP " + result.code);
        }
    }

    private static Result cancelled(Result result) {
        result.errorCode = kErrorNetwork;
        result.message = "cancelled";
        return result;
    }

    private JSONObject withHeader(JSONObject params) {
        JSONObject body;
        try {
            body = params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (JSONException e) {
            body = new JSONObject();
        }
        if (headerInfoEnabled) {
            JSONObject header = new JSONObject();
            fillHeader(header);
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!body.has(key)) {
                    try {
                        body.put(key, header.opt(key));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        return body;
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static String resolve(String url) {
        if (url != null && url.startsWith("/")) {
            return HostSwitcher.getInstance().getApiHost() + url;
        }
        return url;
    }

    private void deliver(OnResultListener listener, Result result) {
        if (listener != null) {
            mainHandler.post(() -> listener.onResult(result));
        }
    }

    static void log(String message) {
        LogManagerListener listener = logManagerListener;
        if (listener != null) {
            listener.onLog("[http] " + message);
        }
    }

    private static String versionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The answer to one request. data is the whole JSON object the server sent (read "ent" and
     * "ext" from it); on failure errorCode is the server's "code" (or kErrorNetwork / kErrorParse /
     * the HTTP status) and errorMessage() its "msg" or a description of the failure.
     */
    public static class Result {
        public boolean success;
        public JSONObject data;
        public int errorCode;
        /**
         * The HTTP status, 0 when no answer arrived.
         */
        public int code;
        /**
         * The answer as text.
         */
        public String response;
        public byte[] rawData;
        String message;

        public Result() {
        }

        Result(JSONObject data) {
            this.success = true;
            this.data = data;
            this.response = data.toString();
        }

        public String errorMessage() {
            return message == null ? "" : message;
        }

        public boolean isNotFound() {
            return code == 404;
        }
    }

    /**
     * One file of a multipart upload: the file, its form field name and its MIME type.
     */
    public static class UploadFile {
        public final File file;
        public final String name;
        public final String mimeType;

        public UploadFile(File file, String name, String mimeType) {
            this.file = file;
            this.name = name;
            this.mimeType = mimeType;
        }
    }

    /**
     * An okhttp interceptor that a screen offers for the requests made on its behalf.
     */
    public interface NetworkInterceptor extends Interceptor {
    }

    public interface FileCheckFailureCallback {
        void onFileCheckFailure(String message);
    }

    public interface OnResultListener {
        void onResult(Result result);
    }

    /**
     * Bytes written so far of an upload body, called on the uploading thread.
     */
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    /**
     * Links a running call to its task so that cancelling the task cancels the call.
     */
    static class CallHolder {
        private Call call;
        private boolean cancelled;

        synchronized boolean attach(Call call) {
            if (cancelled) {
                return false;
            }
            this.call = call;
            return true;
        }

        synchronized void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        synchronized boolean isCancelled() {
            return cancelled;
        }
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
