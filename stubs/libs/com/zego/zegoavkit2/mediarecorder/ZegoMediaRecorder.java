// Stands in for the Zego media recorder (com.zego.zegoavkit2.mediarecorder.ZegoMediaRecorder): records nothing; the file is made, empty.
package com.zego.zegoavkit2.mediarecorder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class ZegoMediaRecorder {
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private IZegoMediaRecordCallback callback;
    private String recording;

    public void setZegoMediaRecordCallback(IZegoMediaRecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignores statusCallback and interval, so onRecordStatusUpdate never arrives, unlike the real
     * recorder.
     */
    public boolean startRecord(ZegoMediaRecordChannelIndex channel, ZegoMediaRecordType type, String path,
                               boolean statusCallback, int interval, ZegoMediaRecordFormat format) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        recording = path;
        IZegoMediaRecordCallback target = callback;
        if (target != null) {
            callbacks.post(() -> target.onMediaRecord(0, channel, path));
        }
        return true;
    }

    public void stopRecord(ZegoMediaRecordChannelIndex channel) {
        recording = null;
    }
}
