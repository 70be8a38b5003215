/*
 * Receives one collected data type with its return code and Param payload.
 */
package com.rendavel.rtc.rtc;

import com.obvalia.log.Param;

public interface OnDataCollectedCallback {
    void onDataCollected(String dataType, int ret, Param data);
}
