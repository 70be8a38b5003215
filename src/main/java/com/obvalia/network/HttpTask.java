package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.task_cache.SyncCacheManager;
import com.obvalia.task_cache.entity.CacheResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request: it runs on the {@link ThreadPool}, keeps its answer in {@link #result} and tells
 * its listener on the main thread. A cancelled task tells nobody.
 */
public class HttpTask {

    /**
     * How long a cached answer of a task with the cache on stays usable (ms).
     */
    private static final long kCacheTime = 24 * 60 * 60 * 1000L;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onTaskFinish(HttpTask task);
    }

    /**
     * The answer; null until the task has finished.
     */
    public HttpEngine.Result result;

    protected final String url;
    protected final HttpEngine engine;
    protected final JSONObject params;
    protected Listener listener;
    protected final HttpEngine.CallHolder callHolder = new HttpEngine.CallHolder();
    private boolean useCache;

    public HttpTask(String url, HttpEngine engine, JSONObject params, Listener listener) {
        this.url = url;
        this.engine = engine == null ? HttpEngine.getInstance() : engine;
        this.params = params == null ? new JSONObject() : params;
        this.listener = listener;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * With the cache on, a successful answer is kept in the task cache and, when the network
     * fails later, the kept answer of the same request stands in for it.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public HttpTask execute() {
        ThreadPool.getExecutor().execute(() -> {
            HttpEngine.Result r = doInBackground();
            if (useCache) {
                r = applyCache(r);
            }
            final HttpEngine.Result finished = r;
            mainHandler.post(() -> finish(finished));
        });
        return this;
    }

    public void cancel() {
        callHolder.cancel();
    }

    public boolean isCancelled() {
        return callHolder.isCancelled();
    }

    protected HttpEngine.Result doInBackground() {
        return engine.post(url, params, 0, null, callHolder);
    }

    protected void finish(HttpEngine.Result r) {
        if (isCancelled()) {
            return;
        }
        result = r;
        if (listener != null) {
            listener.onTaskFinish(this);
        }
    }

    private HttpEngine.Result applyCache(HttpEngine.Result r) {
        String key = url + "#" + params;
        if (r.success) {
            SyncCacheManager.Companion.getInstance().put(key, r.response, kCacheTime);
            return r;
        }
        if (r.errorCode != HttpEngine.kErrorNetwork || isCancelled()) {
            return r;
        }
        CacheResponse<String> cached = SyncCacheManager.Companion.getInstance().get(key, String.class);
        if (cached.getData() == null) {
            return r;
        }
        try {
            return new HttpEngine.Result(new JSONObject(cached.getData()));
        } catch (JSONException e) {
            return r;
        }
    }
}
