/*
 * Holds the settings an RTC engine starts with, built through the nested Builder. The Builder's
 * constructor requires the activity and the vendor; every other value comes from optional chained
 * setters, and build copies the builder's values into a new options object. Values never set keep
 * Java's defaults of 0, false or null. All settings except the activity and the two callbacks are
 * final. destroy clears those three, so their getters return null afterwards while the rest keep
 * their values.
 */
package com.rendavel.rtc.rtc.model;

import android.app.Activity;

import com.rendavel.rtc.rtc.OnDataCollectedCallback;

/**
 * What an engine is set up with in initSdk: the host activity, the vendor, the user and room,
 * the screen orientation (1 landscape, 2 portrait) and the camera and surface choices.
 */
public class RtcEngineOptions {
    /**
     * Takes the captured sound of the room; the engines hand it on in chunks of getBufferSize
     * bytes.
     */
    public interface SoundCaptureCallback {
        /**
         * ZegoSoundCallback calls this with a stream id as memPtr and the sound level, cast to
         * int, as size.
         */
        void onCapture(String memPtr, int size);

        int getBufferSize();
    }

    /**
     * Not final so destroy can drop the reference; getActivity returns null after that.
     */
    private Activity activity;
    private final int vendor;
    private final int orientation;
    private final long userId;
    private final long roomId;
    private final String userName;
    private final boolean cameraRotated;
    private final boolean useRendaVelCameraEngine;
    private final boolean computerMode;
    /**
     * Not final for the same reason as activity; null when the builder was never given one.
     */
    private OnDataCollectedCallback dataCollectedCallback;
    private final boolean superviseMode;
    private final boolean resetLocalSurface;
    private final boolean resetRemoteSurface;
    /**
     * 0 when setBitrate is never called.
     */
    private final int bitrate;
    private final String vendorKey;
    /**
     * No caller hands in a sound capture callback or turns the stuck-task check on, so both
     * stay off.
     */
    private SoundCaptureCallback soundCaptureCallback;
    private final boolean checkRunnable = false;
    /**
     * Agora settings (AgoraEngineOptions) no caller sets either: -1 keeps the SDK's communication
     * profile, web interoperability and the audio frame observer stay off.
     */
    private final int channelProfile = -1;
    private final boolean enableWebInteroperability = false;
    private final boolean enableAudioFrameObserver = false;

    /**
     * Private, so build is the only way in. Each field is copied once, so setters called on the
     * builder afterwards do not reach this object. The sound capture callback is not among the
     * copied values.
     */
    private RtcEngineOptions(Builder builder) {
        activity = builder.activity;
        vendor = builder.vendor;
        orientation = builder.orientation;
        userId = builder.userId;
        roomId = builder.roomId;
        userName = builder.userName;
        cameraRotated = builder.cameraRotated;
        useRendaVelCameraEngine = builder.useRendaVelCameraEngine;
        computerMode = builder.computerMode;
        dataCollectedCallback = builder.dataCollectedCallback;
        superviseMode = builder.superviseMode;
        resetLocalSurface = builder.resetLocalSurface;
        resetRemoteSurface = builder.resetRemoteSurface;
        bitrate = builder.bitrate;
        vendorKey = builder.vendorKey;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getUserId() {
        return userId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCameraRotated() {
        return cameraRotated;
    }

    public boolean useRendaVelCameraEngine() {
        return useRendaVelCameraEngine;
    }

    public boolean isComputerMode() {
        return computerMode;
    }

    /**
     * Null when unset or after destroy.
     */
    public OnDataCollectedCallback getDataCollectedCallback() {
        return dataCollectedCallback;
    }

    public boolean isSuperviseMode() {
        return superviseMode;
    }

    public boolean isResetLocalSurface() {
        return resetLocalSurface;
    }

    public boolean isResetRemoteSurface() {
        return resetRemoteSurface;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public SoundCaptureCallback getSoundCaptureCallback() {
        return soundCaptureCallback;
    }

    public boolean isCheckRunnable() {
        return checkRunnable;
    }

    public int getChannelProfile() {
        return channelProfile;
    }

    public boolean isEnableWebInteroperability() {
        return enableWebInteroperability;
    }

    public boolean isEnableAudioFrameObserver() {
        return enableAudioFrameObserver;
    }

    /**
     * Lets go of the activity and the callbacks once the engine is done with the room.
     */
    public void destroy() {
        activity = null;
        dataCollectedCallback = null;
        soundCaptureCallback = null;
    }

    /**
     * Mutable counterpart of the options. Activity and vendor are final and set once in the
     * constructor; the other fields start at 0, false or null until a setter runs.
     */
    public static class Builder {
        private final Activity activity;
        private final int vendor;
        private int orientation;
        private long userId;
        private long roomId;
        private String userName;
        private boolean cameraRotated;
        private boolean useRendaVelCameraEngine;
        private boolean computerMode;
        private OnDataCollectedCallback dataCollectedCallback;
        private boolean superviseMode;
        private boolean resetLocalSurface;
        private boolean resetRemoteSurface;
        private int bitrate;
        private String vendorKey;

        /**
         * No check is made on the activity; whatever is passed, null included, ends up in the
         * options.
         */
        public Builder(Activity activity, int vendor) {
            this.activity = activity;
            this.vendor = vendor;
        }

        /**
         * Left unset, orientation stays 0, which is neither the landscape (1) nor the portrait (2)
         * value.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCameraRotated(boolean cameraRotated) {
            this.cameraRotated = cameraRotated;
            return this;
        }

        public Builder setUseRendaVelCameraEngine(boolean useRendaVelCameraEngine) {
            this.useRendaVelCameraEngine = useRendaVelCameraEngine;
            return this;
        }

        public Builder setComputerMode(boolean computerMode) {
            this.computerMode = computerMode;
            return this;
        }

        public Builder setDataCollectedCallback(OnDataCollectedCallback callback) {
            this.dataCollectedCallback = callback;
            return this;
        }

        public Builder setSuperviseMode(boolean superviseMode) {
            this.superviseMode = superviseMode;
            return this;
        }

        /**
         * Both reset flags default to false. Like every setter here, it returns the same builder
         * so calls can be chained.
         */
        public Builder resetLocalSurface(boolean reset) {
            this.resetLocalSurface = reset;
            return this;
        }

        public Builder resetRemoteSurface(boolean reset) {
            this.resetRemoteSurface = reset;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setVendorKey(String vendorKey) {
            this.vendorKey = vendorKey;
            return this;
        }

        /**
         * Each call makes a new options object from the builder's current values, so one builder
         * can yield several. The activity and callback references are shared between them, not
         * copied.
         */
        public RtcEngineOptions build() {
            return new RtcEngineOptions(this);
        }
    }
}
