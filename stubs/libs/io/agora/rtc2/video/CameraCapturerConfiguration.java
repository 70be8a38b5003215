// Stands in for the Agora RTC SDK 4.x camera capture settings (io.agora.rtc2.video.CameraCapturerConfiguration).
package io.agora.rtc2.video;

public class CameraCapturerConfiguration {
    public static class CaptureFormat {
        public int width;
        public int height;
        public int fps;

        public CaptureFormat(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    public CaptureFormat captureFormat;
    public Boolean followEncodeDimensionRatio;

    public CameraCapturerConfiguration(CaptureFormat captureFormat) {
        this.captureFormat = captureFormat;
    }
}
