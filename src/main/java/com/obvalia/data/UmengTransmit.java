package com.obvalia.data;

/**
 * Hands events of the call screens on to the app's analytics (UMAnalyticsHelper.onEvent).
 */
public class UmengTransmit {
    private UmengTransmit() {
    }

    public static void onEvent(String eventId, String label) {
        UMAnalyticsHelper.onEvent(eventId, label);
    }
}
