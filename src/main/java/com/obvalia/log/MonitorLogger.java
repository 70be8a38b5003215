package com.obvalia.log;

import android.content.Context;

import java.io.File;

/**
 * The log of a monitor (frame rate, system load, type 15): kept and reported like any log.
 */
public class MonitorLogger extends Logger {

    public MonitorLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }
}
