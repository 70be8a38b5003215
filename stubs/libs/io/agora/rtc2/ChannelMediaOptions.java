// Stands in for the Agora RTC SDK 4.x channel media options (io.agora.rtc2.ChannelMediaOptions); the app keeps one but sets nothing on it.
package io.agora.rtc2;

public class ChannelMediaOptions {
}
