package com.obvalia.network;

/**
 * Fetches a url into a local file. Success means the whole file is in place at the path.
 */
public class DownloadTask extends HttpTask {

    private final String path;

    public DownloadTask(String url, HttpEngine engine, String path, Listener listener) {
        super(url, engine, null, listener);
        this.path = path;
    }

    @Override
    protected HttpEngine.Result doInBackground() {
        return engine.download(url, path, callHolder);
    }
}
