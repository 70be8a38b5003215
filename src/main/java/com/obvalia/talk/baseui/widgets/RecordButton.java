package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The record button: an idle image, and while recording a cycle of frames. A recording that
 * reaches the longest allowed length (60 s) is stopped by the button itself.
 */
public class RecordButton extends AppCompatImageView {

    public interface OnStartRecord {
        void onStartRecord();

        void onStopRecord();
    }

    private static final long FRAME_MS = 400;
    private static final long MAX_RECORD_MS = 60_000;

    private int normalRes;
    private int[] recordingFrames = new int[0];
    private boolean recording;
    private int frame;
    private OnStartRecord onStartRecord;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!recording || recordingFrames.length == 0) {
                return;
            }
            setImageResource(recordingFrames[frame++ % recordingFrames.length]);
            postDelayed(this, FRAME_MS);
        }
    };

    private final Runnable maxReached = () -> {
        if (recording) {
            OnStartRecord listener = onStartRecord;
            stopRecord();
            if (listener != null) {
                listener.onStopRecord();
            }
        }
    };

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the button in its idle state. */
    public void setup() {
        recording = false;
        removeCallbacks(nextFrame);
        removeCallbacks(maxReached);
        if (normalRes != 0) {
            setImageResource(normalRes);
        }
    }

    public void setImageResources(int normalRes, int[] recordingFrames) {
        this.normalRes = normalRes;
        this.recordingFrames = recordingFrames == null ? new int[0] : recordingFrames;
        if (!recording && normalRes != 0) {
            setImageResource(normalRes);
        }
    }

    /** Starts the recording look and tells the listener to start recording. */
    public void startRecord(OnStartRecord listener) {
        onStartRecord = listener;
        recording = true;
        frame = 0;
        post(nextFrame);
        postDelayed(maxReached, MAX_RECORD_MS);
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    /** Back to idle; the listener isn't told. */
    public void stopRecord() {
        onStartRecord = null;
        setup();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recording) {
            removeCallbacks(nextFrame);
            post(nextFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        removeCallbacks(maxReached);
        super.onDetachedFromWindow();
    }
}
