/*
 * Defines the shared status machine for a live-broadcast recorder: subclasses implement the camera
 * and streaming calls and report progress through the protected setStatus, setError and
 * notifyRecorderInfo hooks, which forward to at most one registered listener of each kind. Status
 * starts at idle with ERROR_NONE. setError stores the code before moving to error, so a status
 * listener can already read the new code through getError.
 */
package com.obvalia.live.anchor.broadcast;

import android.util.Log;

public abstract class DirectBroadcastingRecorder {

	protected static final String TAG = "Recorder";

	public enum Status {
		idle,
		preview,
		connecting,
		recording,
		error
	}

	private Status mStatus;
	private OnRecorderInfoListener mInfoListener;
	private OnStatusChangeListener mStatusChangeListener;

	/**
	 * Codes stored by setError and read back by getError; ERROR_NONE is set only by the
	 * constructor, and nothing here resets the code.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_START = 1;
	public static final int ERROR_END = 2;
	public static final int ERROR_NETWORK = 3;
	public static final int ERROR_AUDIO = 4;
	public static final int ERROR_VIDEO = 5;
	private int mError;

	public DirectBroadcastingRecorder() {
		mStatus = Status.idle;
		mError = ERROR_NONE;
	}

	public Status getStatus() {
		return mStatus;
	}

	public abstract void setUrl(String url);
	public abstract void start();
	public abstract void startPreview();
	public abstract void pause();
	public abstract void resume();
	public abstract void stop();
	public abstract void destroy();
	public abstract void switchCamera();

	private void notifyStatusChanged() {
		Log.d(TAG, "notifyStatusChanged: " + mStatus);
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onStatusChanged(this, mStatus);
		}
	}

	protected void notifyRecorderInfo(int what) {
		if (mInfoListener != null) {
			mInfoListener.onRecorderInfo(this, what);
		}
	}

	/**
	 * Listeners fire only on a real change, so repeated setError calls while already in error
	 * update the code without a second notification.
	 */
	protected void setStatus(Status status) {
		if (mStatus != status) {
			mStatus = status;
			notifyStatusChanged();
		}
	}

	protected void setError(int error) {
		mError = error;
		setStatus(Status.error);
	}

	public int getError() {
		return mError;
	}

	public void setOnRecorderInfoListener(OnRecorderInfoListener listener) {
		mInfoListener = listener;
	}
	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	public interface OnRecorderInfoListener {
		void onRecorderInfo(DirectBroadcastingRecorder recorder, int what);
	}

	public interface OnStatusChangeListener {
		void onStatusChanged(DirectBroadcastingRecorder recorder, Status status);
	}
}
