package com.obvalia.log;

/**
 * Reports a problem of the log system itself through the app's own log (TKLog), since the log
 * upload is what failed.
 */
public class ThirdPlatformReport {

    public static void report(IndexParam param) {
        TKLog.report("third_platform", param.toJson());
    }
}
