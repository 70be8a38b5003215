// Stands in for the Agora RTC SDK 4.x channel connection (io.agora.rtc2.RtcConnection); the app only names the type.
package io.agora.rtc2;

public class RtcConnection {
}
