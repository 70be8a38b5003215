package com.obvalia.log;

import android.content.Context;

import java.io.File;

/**
 * The network log (type 1); it also tells the listener LogManager hands it of failed requests.
 */
public class NetworkLogger extends Logger {
    private volatile TKLog.NetErrorReportListener netErrorReportListener;

    public NetworkLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }

    public void setNetErrorReportListener(TKLog.NetErrorReportListener listener) {
        netErrorReportListener = listener;
    }
}
