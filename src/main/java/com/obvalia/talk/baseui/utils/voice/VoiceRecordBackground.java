package com.obvalia.talk.baseui.utils.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;

import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.VoiceRecordError;

import com.obvalia.talk.baseui.R;

import java.io.File;

/**
 * Records the microphone to a file without any UI. The status listener hears kRecording when a
 * recording starts, kRecordSucc when it was stopped with a file, kIdle when it was cancelled.
 */
public class VoiceRecordBackground {

    private static final int kErrorNoPermission = 1;
    private static final int kErrorRecorder = 2;

    private final Context context;
    private IWebBridge.OnStatusChangeListener statusListener;
    private MediaRecorder recorder;
    private File recordFile;
    private long startedAt;
    private double duration;

    public VoiceRecordBackground(Context context) {
        this.context = context;
    }

    public void setStatusListener(IWebBridge.OnStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Starts recording; returns why it couldn't, or null when it runs. */
    public VoiceRecordError startRecord() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return new VoiceRecordError(kErrorNoPermission, context.getString(R.string.baseui_record_no_permission));
        }
        release();
        MediaRecorder mr = MediaRecorderFactory.INSTANCE.create(true, false);
        if (mr == null) {
            return new VoiceRecordError(kErrorRecorder, context.getString(R.string.baseui_record_failed));
        }
        File file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a");
        try {
            mr.setOutputFile(file.getPath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            mr.release();
            file.delete();
            return new VoiceRecordError(kErrorRecorder, context.getString(R.string.baseui_record_failed));
        }
        recorder = mr;
        recordFile = file;
        startedAt = SystemClock.elapsedRealtime();
        duration = 0;
        tell(IWebBridge.Status.kRecording);
        return null;
    }

    /** Ends the recording and keeps its file (getRecordPath, getDuration). */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        duration = (SystemClock.elapsedRealtime() - startedAt) / 1000.0;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped too early: no audio was written
            saved = false;
        }
        release();
        if (!saved && recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
        tell(saved ? IWebBridge.Status.kRecordSucc : IWebBridge.Status.kIdle);
    }

    /** Drops the recording, running or done. */
    public void cancel() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
            release();
        }
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
        duration = 0;
        tell(IWebBridge.Status.kIdle);
    }

    public String getRecordPath() {
        return recordFile == null ? null : recordFile.getPath();
    }

    /** Length of the last recording in seconds. */
    public double getDuration() {
        return duration;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void tell(IWebBridge.Status status) {
        if (statusListener != null) {
            statusListener.onStatusChange(status);
        }
    }
}
