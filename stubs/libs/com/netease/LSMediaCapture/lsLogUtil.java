// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture): a device, not available here.
package com.netease.LSMediaCapture;

public class lsLogUtil {
    public enum LogLevel {
        INFO
    }
}
