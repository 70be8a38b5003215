// Stands in for the Agora RTC SDK 4.x encoder settings (io.agora.rtc2.video.VideoEncoderConfiguration).
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE,
        ORIENTATION_MODE_FIXED_LANDSCAPE
    }

    public enum MIRROR_MODE_TYPE {
        MIRROR_MODE_ENABLED,
        MIRROR_MODE_DISABLED
    }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Null here until set, unlike Agora, whose constructor sets a default size.
     */
    public VideoDimensions dimensions;
    public int frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
    public MIRROR_MODE_TYPE mirrorMode = MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED;
}
