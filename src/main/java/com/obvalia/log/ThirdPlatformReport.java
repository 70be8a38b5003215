package com.obvalia.log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports a problem of the log system itself to the crash platform (Bugly), since the log
 * system can't carry it.
 */
public class ThirdPlatformReport {
    private ThirdPlatformReport() {
    }

    public static void report(IndexParam param) {
        CrashReport.postCatchedException(new LogSystemException(param.toJson().toString()));
    }

    private static class LogSystemException extends Exception {
        LogSystemException(String message) {
            super(message);
        }
    }
}
