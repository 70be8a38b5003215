// Stands in for the Agora RTC SDK 4.x engine settings (io.agora.rtc2.RtcEngineConfig).
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public int mChannelProfile;
    public LogConfig mLogConfig;

    public static class LogConfig {
        /** The folder the engine writes agorasdk.log into. */
        public String filePath;
        public int fileSizeInKB;
        public int level;
    }
}
