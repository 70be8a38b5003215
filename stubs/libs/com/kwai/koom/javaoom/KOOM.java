// Stand-in for KOOM 1.x java-oom (com.kwai.koom.javaoom): the heap monitor; it cannot fork and dump the heap on this JVM, so it never reports.
package com.kwai.koom.javaoom;

import android.app.Application;

import com.kwai.koom.javaoom.report.HeapReportUploader;

public class KOOM {
    private static volatile KOOM instance;

    private final Application application;
    private HeapReportUploader heapReportUploader;

    private KOOM(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        synchronized (KOOM.class) {
            if (instance == null) {
                instance = new KOOM(application);
            }
        }
    }

    public static KOOM getInstance() {
        return instance;
    }

    /**
     * Would be handed each heap report; no report is made here.
     */
    public void setHeapReportUploader(HeapReportUploader uploader) {
        this.heapReportUploader = uploader;
    }
}
