/*
 * Implements the recorder on the lsMediaCapture SDK: the constructor builds the capture with an
 * inner message handler, configures RTMP audio-video streaming, shares the capture with the given
 * view and falls back to the back camera when no front camera is found. The stream is initialised
 * by setUrl and started by start, with startPreview driving the view. The SDK's numeric messages
 * come back through handleMessage, which turns them into error codes, info notifications and
 * status changes. Status goes to connecting on start, to recording when the SDK reports streaming
 * started and to idle when it reports streaming stopped; these last two changes are also posted on
 * the default EventBus.
 */
package com.obvalia.live.anchor.broadcast.model;

import android.content.Context;
import android.util.Log;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.obvalia.live.anchor.broadcast.DirectBroadcastingRecorder;
import com.obvalia.live.common.model.LivecastEventType;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

public class NERecorder extends DirectBroadcastingRecorder implements lsMessageHandler {

	public static final int CAMERA_POSITION_BACK = 0;
	public static final int CAMERA_POSITION_FRONT = 1;

	private static final String ERROR_MAG = "error: in handleMessage ";

	private static final VideoResolution K_DEFAULT_RESOLUTION = VideoResolution.kResolutionSD;
	/**
	 * SDK messages arrive on this handler and are forwarded to handleMessage while a recorder is
	 * set on it.
	 */
	private NeMessageHandler mHandler;
	private lsMediaCapture mMediaCapture;
	private final VideoParam mVideoParam;

	private final lsMediaCapture.LiveStreamingPara lsConfig;


	private final LiveSurfaceView mVideoView;
	/**
	 * True while video encoding is backgrounded by pause; stops pause and resume from repeating
	 * SDK calls.
	 */
	private boolean mPaused = false;

	private int mCameraPosition = CAMERA_POSITION_FRONT;

	public NERecorder(LiveSurfaceView videoView) {

		Context context = videoView.getContext();
		mVideoParam = VideoParam.defaultWithResolution(K_DEFAULT_RESOLUTION);

		mHandler = new NeMessageHandler();
		mHandler.setRecorder(this);
		lsMediaCapture.LsMediaCapturePara mediaConfig = new lsMediaCapture.LsMediaCapturePara();
		mediaConfig.setMessageHandler(mHandler);
		mediaConfig.setContext(context);
		mediaConfig.setUploadLog(true);
		mediaConfig.setLogLevel(lsLogUtil.LogLevel.INFO);
		mMediaCapture = new lsMediaCapture(mediaConfig);

		lsConfig = new lsMediaCapture.LiveStreamingPara();
		lsConfig.setFormatType(lsMediaCapture.FormatType.RTMP);
		lsConfig.setStreamType(lsMediaCapture.StreamType.AV);
		lsConfig.setQosOn(true);

		mVideoView = videoView;
		mVideoView.setLsMediaCapture(mMediaCapture);
		if (!AndroidPlatformUtil.hasCamera(mCameraPosition)) {
			mCameraPosition = CAMERA_POSITION_BACK;
		}
	}

	@Override
	public void setUrl(String url) {
		mMediaCapture.initLiveStream(lsConfig, url);
	}

	@Override
	public void start() {
		// Status becomes connecting before the SDK call so that the later start-finished message
		// (case 24) can move it to recording. mPaused is cleared because a new stream starts
		// encoding normally.
		setStatus(Status.connecting);
		mMediaCapture.startLiveStreaming();
		mPaused = false;
	}

	@Override
	public void startPreview() {
		setStatus(Status.preview);
		lsMediaCapture.VideoPara config = new lsMediaCapture.VideoPara();
		config.setHeight(mVideoParam.height);
		config.setWidth(mVideoParam.width);
		config.setFps(mVideoParam.fps);
		config.setBitrate(mVideoParam.bitRate);
		// Asks for the front camera when mCameraPosition is front; the size, fps and bitrate come
		// from the SD preset: 640x480 at 20 fps and 600000 bps.
		mMediaCapture.startVideoPreviewEx(
				mVideoView,
				mCameraPosition == CAMERA_POSITION_FRONT,
				false,
				config);
	}

	@Override
	public void pause() {
		// Pausing applies only while recording; resume checks only mPaused, not the status.
		if (getStatus() == Status.recording) {
			if (!mPaused) {
				mMediaCapture.backgroundVideoEncode();
				mPaused = true;
			}
		}
	}

	@Override
	public void resume() {
		if (mPaused) {
			mMediaCapture.resumeVideoEncode();
			mPaused = false;
		}
	}

	@Override
	public void stop() {
		// Only a recording stream is stopped; status stays recording until the SDK's stop-finished
		// message (case 25) sets idle.
		if (getStatus() == Status.recording) {
			mMediaCapture.stopLiveStreaming();
		}
	}

	@Override
	public void destroy() {
		// Teardown runs in order: stop streaming, stop and destroy the preview, then uninit,
		// passing true when not recording. The capture is nulled afterwards, so methods that use
		// it must not be called after destroy.
		stop();
		mMediaCapture.stopVideoPreview();
		mMediaCapture.destroyVideoPreview();
		mMediaCapture.uninitLsMediaCapture(getStatus() != Status.recording);
		mMediaCapture = null;
		mHandler = null;
	}

	public LiveSurfaceView getVideoView() {
		return mVideoView;
	}

	@Override
	public void switchCamera() {
		mMediaCapture.switchCamera();
	}

	@Override
	public void handleMessage(int what, Object param) {
		// Codes map to the base class errors: 0–3 to start, 4 to end, 5 and 13–16 to audio, 6 and
		// 18 to video, and 8–9 to network. Code 17 is forwarded as info 1; the other listed codes
		// only log.
		switch (what) {
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e(TAG, ERROR_MAG + what);
				setError(ERROR_START);
				break;
			case 4:
				Log.e(TAG, ERROR_MAG + what);
				setError(ERROR_END);
				break;
			case 5:
				Log.e(TAG, ERROR_MAG + what);
				setError(ERROR_AUDIO);
				break;
			case 6:
				Log.e(TAG, ERROR_MAG + what);
				setError(ERROR_VIDEO);
				break;
			case 8:
			case 9:
				Log.e(TAG, ERROR_MAG + what);
				setError(ERROR_NETWORK);
				break;
			case 10:
				Log.e(TAG, ERROR_MAG + what);
				break;
			case 11:
				Log.e(TAG, "test: in handleMessage, MSG_SEND_HEARTBEAT_LOG_ERROR");
				break;
			case 13:
				Log.e(TAG, "error: in handleMessage MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
				setError(ERROR_AUDIO);
				break;
			case 14:
				Log.e(TAG, "test: in handleMessage, MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
				setError(ERROR_AUDIO);
				break;
			case 15:
				Log.e(TAG, "test: in handleMessage, MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
				setError(ERROR_AUDIO);
				break;
			case 16:
				Log.e(TAG, "test: in handleMessage, MSG_AUDIO_START_RECORDING_ERROR");
				setError(ERROR_AUDIO);
				break;
			case 17:
				notifyRecorderInfo(1);
				break;
			case 18:
				setError(ERROR_VIDEO);
				break;
			case 20:
				Log.i(TAG, "test: in handleMessage: MSG_WATERMARK_PIC_OUT_OF_VIDEO_ERROR");
				break;
			case 21:
				Log.i(TAG, "test: in handleMessage: MSG_WATERMARK_PARA_ERROR");
				break;
			case 22:
				Log.i(TAG, "test: in handleMessage: MSG_CAMERA_PREVIEW_SIZE_NOT_SUPPORT_ERROR");
				break;
			case 24:
				// The connecting check ignores a start-finished message in any other state, so
				// kLivePlaying is posted at most once for each start.
				if (getStatus() == Status.connecting) {
					EventBus.getDefault().post(new Event(LivecastEventType.kLivePlaying));
					setStatus(Status.recording);
				}
				Log.d(TAG, "test: in handleMessage: MSG_START_LIVESTREAMING_FINISHED");
				break;
			case 25:
				Log.d(TAG, "test: in handleMessage: MSG_STOP_LIVESTREAMING_FINISHED");
				Log.d(TAG, "getStatus() == " + getStatus());
				// Only a recording stream is closed here, so kLiveClosed is not posted after an
				// error or for a repeated stop message.
				if (getStatus() == Status.recording) {
					EventBus.getDefault().post(new Event(LivecastEventType.kLiveClosed));
					setStatus(Status.idle);
				}
				break;
			case 26:
				Log.d(TAG, "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
				break;
			case 28:
				Log.d(TAG, "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
				break;
			case 30:
				Log.i(TAG, "test: in handleMessage, SWITCH_CAMERA ");
				break;
			case 31:
				Log.i(TAG, "test: in handleMessage, MSG_SEND_STATICS_LOG_FINISHED");
				break;
			case 32:
				Log.i(TAG, "test: in handleMessage, MSG_SERVER_COMMAND_STOP_LIVESTREAMING");
				break;
			default:
				break;
		}
	}

	private static class NeMessageHandler implements lsMessageHandler {

		private NERecorder mRecorder;

		@Override
		public synchronized void handleMessage(int what, Object msg) {
			Log.d(TAG, "NeMessageHandler-->handleMessage: " + what);
			NERecorder recorder = mRecorder;
			if (recorder != null) {
				recorder.handleMessage(what, msg);
			}
		}

		public synchronized void setRecorder(NERecorder recorder) {
			mRecorder = recorder;
		}
	}
}
