// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture): a device, not available here.
package com.netease.LSMediaCapture;

/** Receives the capture's messages (24: streaming started, 25: streaming stopped). */
public interface lsMessageHandler {
    void handleMessage(int what, Object param);
}
