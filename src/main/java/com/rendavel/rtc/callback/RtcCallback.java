package com.rendavel.rtc.callback;

import com.obvalia.log.Param;

/**
 * Result of an RTC engine request. domain names the side that failed ("rtc", "classroom" or
 * a vendor), code is its error code.
 */
public interface RtcCallback {
    void onSuccess(Param result);

    void onFailure(String domain, String msg, int code);
}
