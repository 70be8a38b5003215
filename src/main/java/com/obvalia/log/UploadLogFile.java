package com.obvalia.log;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Uploads a log file (an SDK's zipped logs, say) to "/upload/log" as the multipart part "data",
 * with "busstype" and "filename" beside it. The listener hears the url of the stored file.
 */
public class UploadLogFile {
    private UploadLogFile() {
    }

    public interface OnUploadLog {
        void onUploadFailed(String errMsg);

        void onUploadSuccess(String logUrl);
    }

    /**
     * @param maxSize the largest file sent, in bytes; a larger one fails without being sent
     */
    public static void upload(String path, String name, int maxSize, String bussType, String mimeType,
                              final OnUploadLog listener) {
        File file = new File(path);
        if (!file.isFile()) {
            listener.onUploadFailed("file not found: " + path);
            return;
        }
        if (file.length() > maxSize) {
            listener.onUploadFailed("file larger than " + maxSize + " bytes: " + path);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("busstype", bussType);
            params.put("filename", name);
        } catch (JSONException e) {
            listener.onUploadFailed(e.getMessage());
            return;
        }
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        files.add(new HttpEngine.UploadFile(file, "data", mimeType));
        new UploadTask("/upload/log", null, files, params, task -> {
            if (task.result.success) {
                listener.onUploadSuccess(task.result.data.optString("url"));
            } else {
                listener.onUploadFailed(task.result.errorMessage());
            }
        }).execute();
    }
}
