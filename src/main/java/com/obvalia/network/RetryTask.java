/*
 * Sends the same post again, with a per-attempt timeout, while the result looks like a transient
 * failure. The Builder gathers url, engine, params, timeout, retry count and listener, and build
 * hands them to the HttpTask constructor, which puts in the shared engine and empty params for
 * nulls.
 */
package com.obvalia.network;

import org.json.JSONObject;

/**
 * A request that is sent again, up to its retry count, while no answer arrives from the server
 * (network failures and 5xx answers). A server's own refusal is not retried.
 */
public class RetryTask extends HttpTask {

    private final int timeoutSeconds;
    private final int retryCount;

    private RetryTask(Builder builder) {
        super(builder.url, builder.engine, builder.params, builder.listener);
        this.timeoutSeconds = builder.timeoutSeconds;
        this.retryCount = builder.retryCount;
    }

    @Override
    protected HttpEngine.Result doInBackground() {
        HttpEngine.Result r = engine.post(url, params, timeoutSeconds, null, callHolder);
        // At most retryCount + 1 posts in all: with a count of 2, two network failures and then a
        // success send three posts. A cancel stops further attempts, and a count of 0 or below
        // sends only one.
        for (int i = 0; i < retryCount && shouldRetry(r) && !isCancelled(); i++) {
            HttpEngine.log("retry " + (i + 1) + "/" + retryCount + " " + url);
            r = engine.post(url, params, timeoutSeconds, null, callHolder);
        }
        return r;
    }

    private static boolean shouldRetry(HttpEngine.Result r) {
        // Retries on a network error or an HTTP status of 500 and up; anything else, such as a
        // 4xx, is returned at once.
        return !r.success && (r.errorCode == HttpEngine.kErrorNetwork || r.code >= 500);
    }

    public static class Builder {
        private String url;
        private HttpEngine engine;
        private JSONObject params;
        /**
         * Left unset it stays 0, the same value the plain HttpTask passes to post.
         */
        private int timeoutSeconds;
        private int retryCount;
        private Listener listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHttpEngine(HttpEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        /**
         * Timeout of each attempt, in seconds.
         */
        public Builder setTimeout(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public RetryTask build() {
            return new RetryTask(this);
        }
    }
}
