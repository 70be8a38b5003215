// Stand-in for KOOM 1.x java-oom (com.kwai.koom.javaoom): receives each heap report file.
package com.kwai.koom.javaoom.report;

import java.io.File;

public interface HeapReportUploader {

    void upload(File file);
}
