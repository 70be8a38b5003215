/*
 * Base for RTC engine implementations. It tracks the room join state and queues the vendor join
 * and leave tasks that subclasses build onto one lazily started message thread. It reports each
 * result both to the caller's callback and to the registered event handlers. Joining first
 * requests audio focus, and leaving abandons it. A watchdog records when each queued task starts,
 * so a task running past ten seconds is reported as a fatal error, and reportError maps certain
 * timeout codes back to the pending room callback. releaseResources drops the recording timeout,
 * the effect-play callbacks, the views and the options.
 */
package com.rendavel.rtc.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;

import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.MessageThread;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseRTCEngine implements RTCEngine {
    /**
     * Pending room callback. resetJoinCallback and most branches of handleTimeoutError set it to
     * null after answering it, so it is not answered twice.
     */
    protected RtcCallback roomCallback;

    /**
     * Flipped only by toggleEnabled; setEnabled and resume2 compare against it to decide whether
     * to toggle.
     */
    protected boolean enabled = true;

    protected Context context;

    private RTCEventHandlerInternal eventHandlerInternal;

    private Map<String, View> viewMap = new HashMap<>();
    private Handler mainHandler;
    /**
     * Holds the latest volume and vad values written by setVolumeVad.
     */
    private Param param;
    /**
     * The what code of the task now running on the message thread (1 for join, 2 for leave), shown
     * as the type in the blocked report.
     */
    private int messageWhat;
    private Map<String, RtcCallback> callbackMap;
    protected String logPath;

    protected RTCEngineDesc engineDesc;

    public RtcEngineOptions options;

    /**
     * Start time in milliseconds of the task now running on the message thread, or 0 when none is
     * running; read by checkRunnableTimeout.
     */
    private long runningStartTime;

    public BaseRTCEngine(Context context) {
        this.context = context;
        param = new Param();
    }

    /**
     * Null until the first join or result. joinRoomWithOptions treats null like IDLE, while
     * leaveRoom rejects it as a wrong state.
     */
    private JoinRoomState joinRoomState;

    @Override
    @CallSuper
    public void startRecord(RtcCallback callback, long timeout) {
        TKLog.log("rtc", "start record, timeout: " + timeout);
        // Removing every pending main-handler message leaves only this timeout queued. When it
        // fires it calls stopRecord(null), which reaches any subclass override; for example, a
        // timeout of 60000 stops recording a minute later unless stopRecord runs first.
        getMainHandler().removeCallbacksAndMessages(null);
        getMainHandler().postDelayed(() -> stopRecordOnTimeout(), timeout);
    }

    @Override
    @CallSuper
    public void stopRecord(RtcCallback callback) {
        TKLog.log("rtc", "stop record, timeout: " + (callback == null));
        // Cancels the timeout queued by startRecord. The callback is not answered here.
        getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Hook run when audio focus is gained again; empty in this class.
     */
    protected void onAudioFocusGained() {}

    private void stopRecordOnTimeout() {
        stopRecord(null);
    }

    /**
     * Reports join success, which sets the state to JOINED, then drops the pending callback.
     */
    private void resetJoinCallback() {
        onJoinRoomResult(0, roomCallback);
        roomCallback = null;
    }

    /**
     * Announces onJoinRoom to handlers at once, then through ThreadHelper.post completes the
     * pending join as a success.
     */
    public void stopCapture() {
        getEventHandlerInternal().onJoinRoom();
        ThreadHelper.post(() -> resetJoinCallback());
    }

    /**
     * Completes the leave as a success (state IDLE); the callback is only posted, while maps,
     * options and pending main-handler messages are cleared right away.
     */
    private void finishLeaveRoom() {
        onLeaveRoomResult(0, roomCallback);
        releaseResources();
    }

    public void finishCapture() {
        getEventHandlerInternal().onLeaveRoom();
        ThreadHelper.post(() -> finishLeaveRoom());
    }

    /**
     * Forwards captured audio to the options' capture callback; the audio is dropped silently when
     * the options were released or have no callback.
     */
    public void onSoundCapture(String memPtr, int size) {
        if (options != null && options.getSoundCaptureCallback() != null) {
            options.getSoundCaptureCallback().onCapture(memPtr, size);
        }
    }

    public void setVolumeVad(int volume, int vad) {
        if (param == null) {
            param = new Param();
        }
        param.put("volume", volume);
        param.put("vad", vad);
    }

    private void notifyCallbackAsync(String errorMsg, long errorCode, RtcCallback callback) {
        // Posting means the callback runs after the caller has changed the state. Code 0 means
        // success; any other code is a failure carrying errorMsg.
        ThreadHelper.post(() -> invokeCallback(callback, errorCode, errorMsg));
    }

    public void abandonAudioFocus2() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Must pass the same focusListener used by hasAudioFocus, since AudioManager identifies
        // the focus request by that listener.
        audioManager.abandonAudioFocus(this.focusListener);
    }

    /**
     * Creates and starts the worker on first use. On later calls, when the options enable
     * checking, it first checks whether the current task has overrun. handleMessage runs only
     * Runnable payloads and records their what code and start time around each run so the watchdog
     * can see a task still running.
     */
    private MessageThread getMessageThread() {
        if (messageThread == null) {
            messageThread = new MessageThread() {
                @Override
                protected void handleMessage(Message msg) {
                    if (msg.obj instanceof Runnable) {
                        messageWhat = msg.what;
                        runningStartTime = System.currentTimeMillis();
                        ((Runnable) msg.obj).run();
                        runningStartTime = 0;
                    }
                }
            };
            messageThread.start();
        } else {
            if (options != null && options.isCheckRunnable()) {
                checkRunnableTimeout();
            }
        }

        return messageThread;
    }

    private MessageThread messageThread;

    /**
     * Wraps leave tasks for the message thread; a null inner task runs as a no-op.
     */
    private static final class DestroyTask implements Runnable {
        private final Runnable runnable;

        DestroyTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if(this.runnable != null) {
                this.runnable.run();
            }
        }
    }

    // Reports an error when the running task has been blocked for more than 10 seconds.
    private void checkRunnableTimeout() {
        LogEx.d("mRunningRunnableStartTime: " + runningStartTime);
        // Example: a task started at 1000 ms and checked at 12500 ms has run 11500 ms, past the
        // 10000 ms limit, so fatal error 1500 is reported with that time. A start time of 0 means
        // idle and never reports.
        if (runningStartTime > 0 && (runningStartTime + 10 * 1000) < System.currentTimeMillis()) {
            reportError(true, 1500, "agora blocked, type: " + messageWhat
                            + ", time: " + (System.currentTimeMillis() - runningStartTime));
        }
    }

    /**
     * Empties an existing non-empty file by opening it for overwrite. A null or missing file is
     * left alone, and I/O errors are printed and swallowed.
     */
    private void clearFile(File logFile) {
        if (null == logFile) {
            return;
        }
        try {
            if (logFile.exists()) {
                if (logFile.length() > 0) {
                    FileWriter fileWriter = new FileWriter(logFile);
                    fileWriter.write("");
                    fileWriter.flush();
                    fileWriter.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns <files dir>/audio/audio_record.aac even when creating the folder fails, which is
     * only logged. With clearOldFile set, any previous recording there is emptied first.
     */
    protected String getRecordFilePath(boolean clearOldFile) {
        File filePath = new File(context.getFilesDir(), "audio");
        if (!filePath.exists()) {
            boolean makeResult = filePath.mkdirs();
            if(!makeResult) {
                Log.w(getClass().getSimpleName(), "mkdirs failure");
            }
        }
        File file = new File(filePath, "audio_record.aac");
        if (clearOldFile) {
            clearFile(file);
        }

        return file.getAbsolutePath();
    }

    private static void invokeCallback(RtcCallback callback, long errorCode, String errorMsg) {
        if (callback == null) {
            return;
        }

        // A zero code is always success whatever errorMsg says; other codes are narrowed to int
        // for onFailure.
        if (0L == errorCode) {
            callback.onSuccess(null);
        } else {
            callback.onFailure("rtc", errorMsg, (int) errorCode);
        }
    }

    private void handleTimeoutError(int error) {
        // Only four codes act; any other, such as the -1 from a failed focus request or the 1500
        // blocked report, does nothing. 70002 fails the join (state IDLE), and 7004 fails the
        // leave (state back to JOINED) and then releases resources. 70000 and 70001 fail the
        // pending callback directly, with a message such as "vendor 2: Join room timeout.", and
        // leave the state unchanged.
        if (error == 70002) {
            onJoinRoomResult(error, roomCallback);
            roomCallback = null;
        } else if (error == 7004) {
            onLeaveRoomResult(error, roomCallback);
            releaseResources();
        } else if (error == 70000) {
            if (roomCallback != null) {
                roomCallback.onFailure("rtc",
                        String.format(Locale.getDefault(), "vendor %d: %s", RTCEngineFactory.getInstance().getEngineType(), "Join room timeout."),
                        error);
                roomCallback = null;
            } else {
                TKLog.log("rtc", "join room: callback is null");
            }
        } else if (error == 70001) {
            if (roomCallback != null) {
                roomCallback.onFailure("rtc",
                        String.format(Locale.getDefault(), "vendor %d: %s", RTCEngineFactory.getInstance().getEngineType(), "Leave room timeout."),
                        error);
                roomCallback = null;
            } else {
                TKLog.log("rtc", "join room: callback is null");
            }
        }
    }

    /**
     * Maps a sound id to the callback waiting for that effect; created on first use.
     */
    public Map<String, RtcCallback> getCallbackMap() {
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }
        return callbackMap;
    }

    @Override
    public void leaveRoom(long roomId, RtcCallback callback) {
        // Only a JOINED engine can leave. LEAVING is set before the task is queued, so a second
        // leave or a join arriving meanwhile is refused, and focus is given up before the task
        // runs.
        if (joinRoomState == JoinRoomState.JOINED) {
            joinRoomState = JoinRoomState.LEAVING;
            abandonAudioFocus2();

            Runnable task = createLeaveTask(roomId, callback);
            if (task != null) {
                Message msg = Message.obtain();
                // The what code 2 marks a leave in the blocked report. The check posted 20 s later
                // reports the task if it is still running past the limit.
                msg.what = 2;
                msg.obj = new DestroyTask(task);
                getMessageThread().sendMessage(msg);
                ThreadHelper.postDelayed(() -> checkRunnableTimeout(), 20 * 1000);
            } else {
                // Without a task the state goes back to JOINED, so the leave can be tried again.
                joinRoomState = JoinRoomState.JOINED;
                if (callback != null) {
                    callback.onFailure("rtc", "leave room task is null", -1);
                }
            }
        } else if (callback != null) {
            callback.onFailure("rtc", "leave room at wrong state", -1);
        }
    }

    /**
     * Subclasses build the vendor leave work here; returning null fails the leave with code -1.
     */
    public abstract Runnable createLeaveTask(long roomId, RtcCallback callback);

    @Override
    public void joinRoom(long userId, long roomId, String streamId, String roomKey) {
        JoinRoomOptions options = new JoinRoomOptions.Builder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setStreamId(streamId)
                .setRoomKey(roomKey)
                .setPreview(false)
                .build();
        // Joins without preview and with no callback, so no caller callback sees the outcome.
        joinRoomWithOptions(options, null);
    }

    @Override
    public void joinRoomWithOptions(JoinRoomOptions options, RtcCallback callback) {
        boolean force = options.isIgnoredFocus();
        // Focus is requested before the state check, so even a repeated join requests focus and
        // can be refused for lack of it.
        if (requestFocusOrFail(force, callback)) return;

        // Repeated or overlapping joins are ignored without answering the callback.
        if (joinRoomState == JoinRoomState.JOINED
                || joinRoomState == JoinRoomState.JOINING) {
            TKLog.log("rtc", "join room already called: " + options);
            return;
        } else if (joinRoomState == JoinRoomState.LEAVING) {
            TKLog.log("rtc", "called join room when leaving room");
            return;
        }

        // From here the state leaves JOINING only through onJoinRoomResult or through the
        // null-task branch below.
        joinRoomState = JoinRoomState.JOINING;

        Runnable task = createJoinTask(options, callback);
        if (task != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = task;
            getMessageThread().sendMessage(message);
        } else {
            // Reset to IDLE so a later join is accepted.
            joinRoomState = JoinRoomState.IDLE;
            if (callback != null) {
                callback.onFailure("rtc", "join room task is null", -1);
            }
            LogEx.log("getJoinRoomTask is null");
        }
    }

    @Override
    public void setLogPath(String path) {
        logPath = path;
    }

    /**
     * The path key gives the audio source, and backup says whether to keep it.
     */
    protected Param buildRecordParam(String sourcePath, boolean keepAudioSource) {
        Param recordParam = new Param();
        recordParam.put("path", sourcePath);
        recordParam.put("backup", keepAudioSource);
        return recordParam;
    }

    public void reportClassroomError(RtcCallback callback, String msg, int code) {
        if (callback != null) {
            callback.onFailure("classroom", msg, code);
        }
    }

    @Override
    public RTCPlayer getPlayer(long uid) {
        return null;
    }

    public void reportSuccess(RtcCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void reportError(boolean fatal, int error, String errorMsg) {
        // Handlers hear the error at once; the timeout handling that may answer the room callback
        // is posted after it.
        getEventHandlerInternal().onError(fatal, error, errorMsg);

        ThreadHelper.post(() -> handleTimeoutError(error));
    }

    /**
     * Final so subclasses cannot skip the state change. Success means JOINED and any failure IDLE;
     * the callback is then notified through a post.
     */
    public final void onJoinRoomResult(long errorCode, RtcCallback callback) {
        if (errorCode == 0) {
            joinRoomState = JoinRoomState.JOINED;
        } else {
            joinRoomState = JoinRoomState.IDLE;
        }
        notifyCallbackAsync("Fail to join room.", errorCode, callback);
    }

    public abstract Runnable createJoinTask(JoinRoomOptions options, RtcCallback callback);

    /**
     * Success means IDLE; a failure leaves the engine JOINED so the leave can be tried again.
     */
    public final void onLeaveRoomResult(long errorCode, RtcCallback callback) {
        if (errorCode == 0) {
            joinRoomState = JoinRoomState.IDLE;
        } else {
            joinRoomState = JoinRoomState.JOINED;
        }
        notifyCallbackAsync("Fail to exit room.", errorCode, callback);
    }

    @Override
    public JoinRoomState getJoinRoomState() {
        return joinRoomState;
    }

    @Override
    public int setVolume2(int audioFrameSize) {
        return 0;
    }

    @Override
    public void resume2() {
        // Only ever turns the engine on; an enabled engine is left as it is.
        if (!enabled) {
            toggleEnabled();
        }
    }

    @Override
    public void onIdle() {

    }

    @Override
    @CallSuper
    public int toggleEnabled() {
        // Returns -1 in this class. Overrides must call super to keep the enabled flag in step.
        enabled = !enabled;
        return -1;
    }

    @Override
    public int setAudioOption(int option) {
        return 0;
    }

    /**
     * A single listener instance is kept so the same object is passed to both the request and the
     * abandon calls.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener
            = forceChange -> BaseRTCEngine.this.onAudioFocusChange(forceChange);

    private boolean requestFocusOrFail(boolean ignoreFocus, RtcCallback callback) {
        // Focus is requested even when it is to be ignored. The method returns true when the join
        // must stop, which means focus was not granted and not ignored; the failure then goes to
        // the callback with code -1 and to handlers as a non-fatal error.
        boolean focused = hasAudioFocus();
        TKLog.log("rtc", "ignore audio focus: " + ignoreFocus + ", audio focused: " + focused);
        if (!ignoreFocus && !focused) {
            if (callback != null) {
                callback.onFailure("rtc", "request audio focus failed", -1);
            }
            reportError(false, -1, "request audio focus failed");
            return true;
        }
        return false;
    }

    private void onAudioFocusChange(int forceChange) {
        LogEx.log("forceChange = " + forceChange);
        // Permanent loss gives up focus; transient losses and other values are only logged.
        if (AudioManager.AUDIOFOCUS_LOSS == forceChange) {
            abandonAudioFocus2();
        } else if (AudioManager.AUDIOFOCUS_GAIN == forceChange) {
            onAudioFocusGained();
        }
    }

    @Override
    public int setEnabled(boolean enabled) {
        // Returns 0 when nothing changes, otherwise the result of toggleEnabled.
        if (this.enabled != enabled) {
            return toggleEnabled();
        }
        return 0;
    }

    @Override
    public boolean hasAudioFocus() {
        AudioManager audioMgr = (AudioManager) this.context.
                getSystemService(Context.AUDIO_SERVICE);
        // Not a pure query: it requests focus gain for the voice call stream and returns true only
        // when the request is granted.
        int result = audioMgr.requestAudioFocus(focusListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void onEffectFinished(String soundId, boolean result) {
        if (soundId != null) {
            // Removing the entry means each sound id is answered at most once; an unknown or
            // already answered id is ignored.
            RtcCallback callback = getCallbackMap().remove(soundId);
            if (callback != null) {
                if (result) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure("classroom", "play effect error", -1);
                }
            }
        }
    }

    public void onEffectPlayed(String soundId, boolean result) {
        ThreadHelper.post(() -> onEffectFinished(soundId, result));
    }

    @CallSuper
    public void releaseResources() {
        // Removing every main-handler message below also cancels any pending record timeout.
        // Overrides must call super.
        getCallbackMap().clear();
        getViewMap().clear();

        if(options != null) {
            options.destroy();
            options = null;
        }

        getMainHandler().removeCallbacksAndMessages(null);
    }

    public Map<String, View> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    public RTCEventHandlerInternal getEventHandlerInternal() {
        // Created on first use; every event from this engine passes through this one instance.
        if (eventHandlerInternal == null) {
            eventHandlerInternal = new RTCEventHandlerInternal();
        }
        return eventHandlerInternal;
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void addEventHandler(RTCEventHandler eventHandler) {
        getEventHandlerInternal().addHandler(eventHandler);
    }

    public int getCaptureBufferSize() {
        // Defaults to 400 when the options or their capture callback are absent.
        return options != null && options.getSoundCaptureCallback() != null
                ? options.getSoundCaptureCallback().getBufferSize() : 400;
    }

    @Override
    public void removeEventHandler(RTCEventHandler eventHandler) {
        getEventHandlerInternal().removeHandler(eventHandler);
    }
}
