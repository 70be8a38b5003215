// Stands in for the Agora RTC SDK 4.x constants (io.agora.rtc2.Constants) the app names.
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int RENDER_MODE_HIDDEN = 1;

    /**
     * Each enum here holds a single constant, while the Agora SDK's enums define several.
     */
    public enum LogLevel {
        LOG_LEVEL_INFO(1);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public static int getValue(LogLevel level) {
            return level.value;
        }
    }

    public enum AudioProfile {
        DEFAULT(0);

        private final int value;

        AudioProfile(int value) {
            this.value = value;
        }

        public static int getValue(AudioProfile profile) {
            return profile.value;
        }
    }

    public enum AudioScenario {
        GAME_STREAMING(3);

        private final int value;

        AudioScenario(int value) {
            this.value = value;
        }

        public static int getValue(AudioScenario scenario) {
            return scenario.value;
        }
    }

    public enum ExternalVideoSourceType {
        VIDEO_FRAME
    }
}
