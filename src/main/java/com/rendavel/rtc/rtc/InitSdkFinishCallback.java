package com.rendavel.rtc.rtc;

/**
 * Told once an engine's SDK has been set up by initSdk, with whether that worked.
 */
public interface InitSdkFinishCallback {
    void onFinish(boolean success);
}
