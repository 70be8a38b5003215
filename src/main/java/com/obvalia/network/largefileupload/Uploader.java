/*
 * Checks a local file, wraps it as one multipart part named "data" with a MIME type guessed from
 * its extension, and hands it to com.obvalia.network.UploadTask, which builds the url from the
 * path through UploadSwitcher. Problems found before sending are posted to the listener straight
 * away; progress is cut down to whole-percent steps and posted to the main thread, and a finished
 * answer is parsed into an UploadResult. The returned handle cancels the underlying task.
 */
package com.obvalia.network.largefileupload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.obvalia.network.HttpEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uploads one large file to a path, refusing files above a size limit. The listener hears
 * progress, the result and failures on the main thread.
 */
public class Uploader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String path;
    private final long maxSize;

    public Uploader(String path, long maxSize) {
        this.path = path;
        this.maxSize = maxSize;
    }

    public UploadTask upload(String filePath, JSONObject params, final OnUploadListener listener) {
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory is refused before any network work; the
        // handle wraps null, so its cancel does nothing.
        if (file == null || !file.isFile()) {
            fail(listener, new java.io.FileNotFoundException("file not found: " + filePath));
            return new UploadTask(null);
        }
        // The limit is inclusive: a file of exactly maxSize bytes is still sent.
        if (file.length() > maxSize) {
            fail(listener, new FileTooLargeException(maxSize));
            return new UploadTask(null);
        }
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        files.add(new HttpEngine.UploadFile(file, "data", mimeTypeOf(file)));
        com.obvalia.network.UploadTask task = new com.obvalia.network.UploadTask(path, null, files,
                params, t -> {
                    if (listener == null) {
                        return;
                    }
                    if (t.result.success) {
                        listener.onSuccess(UploadResult.parse(t.result.data));
                    } else {
                        listener.onFailure(new Exception(t.result.errorMessage()));
                    }
                });
        task.setProgressListener(new HttpEngine.ProgressListener() {
            // Starts at -1 so the first callback is always posted, even at 0%.
            private long lastPercent = -1;

            @Override
            public void onProgress(long written, long total) {
                // Whole percent, e.g. 2,500 of 10,000 bytes gives 25; a callback is posted only
                // when this value changes, and a zero or unknown total reports 0.
                long percent = total > 0 ? written * 100 / total : 0;
                if (listener == null || percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                // Counts are clamped to the int range, so a file beyond Integer.MAX_VALUE bytes
                // reports that maximum.
                mainHandler.post(() -> listener.onProgress((int) Math.min(written, Integer.MAX_VALUE),
                        (int) Math.min(total, Integer.MAX_VALUE)));
            }
        });
        task.execute();
        return new UploadTask(task);
    }

    /**
     * Posting means even an immediate refusal reaches the listener on the main thread after upload
     * has returned.
     */
    private static void fail(OnUploadListener listener, Exception e) {
        if (listener != null) {
            mainHandler.post(() -> listener.onFailure(e));
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, so "Photo.JPG" looks up "jpg"; no dot or
        // an unknown extension gives application/octet-stream.
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    public interface OnUploadListener {
        void onProgress(int uploaded, int total);

        void onSuccess(UploadResult result);

        void onFailure(Exception e);
    }

    public static class FileTooLargeException extends Exception {
        private final long maxSize;

        public FileTooLargeException(long maxSize) {
            super("file larger than " + maxSize + " bytes");
            this.maxSize = maxSize;
        }

        public long getMaxSize() {
            return maxSize;
        }
    }
}
