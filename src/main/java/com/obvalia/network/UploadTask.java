package com.obvalia.network;

import com.obvalia.network.hostswitcher.UploadSwitcher;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

/**
 * Posts files as a multipart form: each file in its own part, each parameter (and the header
 * fields) as a text part. A path that starts with "/" goes to the upload host of
 * {@link UploadSwitcher}.
 */
public class UploadTask extends HttpTask {

    private final Collection<HttpEngine.UploadFile> files;
    private HttpEngine.ProgressListener progressListener;

    public UploadTask(String path, HttpEngine engine, Collection<HttpEngine.UploadFile> files,
                      JSONObject params, Listener listener) {
        super(UploadSwitcher.getInstance().buildUrl(path), engine, params, listener);
        this.files = files == null ? new ArrayList<>() : files;
    }

    /**
     * Hears the bytes sent so far, on the uploading thread.
     */
    public void setProgressListener(HttpEngine.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected HttpEngine.Result doInBackground() {
        return engine.upload(url, files, params, progressListener, callHolder);
    }
}
