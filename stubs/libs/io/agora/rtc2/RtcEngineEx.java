// Stands in for the Agora RTC SDK 4.x engine with the multi-channel calls (io.agora.rtc2.RtcEngineEx); the app uses only the base engine's calls.
package io.agora.rtc2;

public class RtcEngineEx extends RtcEngine {
    RtcEngineEx(RtcEngineConfig config) {
        super(config);
    }
}
