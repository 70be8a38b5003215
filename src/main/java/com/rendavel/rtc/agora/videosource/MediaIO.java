package com.rendavel.rtc.agora.videosource;

/**
 * Frame formats the Agora external video source takes, with the SDK's format codes.
 */
public class MediaIO {
    public enum PixelFormat {
        I420(1),
        NV21(3);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
