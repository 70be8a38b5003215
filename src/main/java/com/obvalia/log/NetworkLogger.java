package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * A logger of network requests. Each item holds a Param with the request's "url" and, when it
 * failed, its "error"; failures are also told to the net error listener.
 */
public class NetworkLogger extends Logger {
    private volatile TKLog.NetErrorReportListener netErrorReportListener;

    public NetworkLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }

    public void setNetErrorReportListener(TKLog.NetErrorReportListener listener) {
        this.netErrorReportListener = listener;
    }

    @Override
    protected boolean accept(LogItem item) {
        TKLog.NetErrorReportListener listener = netErrorReportListener;
        if (listener != null && item.getContent() instanceof Param) {
            Param content = (Param) item.getContent();
            String error = content.getString("error");
            if (!TextUtils.isEmpty(error)) {
                listener.onNetErrorReport(content.getString("url"), error);
            }
        }
        return true;
    }
}
