package com.obvalia.log;

import android.content.Context;

import java.io.File;

/**
 * The log of network statistics (type 11).
 */
public class NetStatsLogger extends Logger {

    private NetStatsLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }

    public static NetStatsLogger create(Context context, int type, LogConfig config, File file, Reporter reporter) {
        return new NetStatsLogger(context, type, config, file, reporter);
    }
}
