/*
 * Starts KOOM heap monitoring depending on the current process. In the package's ":heap_analysis"
 * process it initialises KOOM directly. In the main process it initialises KOOM only when the
 * "monitor_memory_leak" gray switch is reported on, and then heap reports go to the log as UTF-8
 * text. Any other process, or an empty process name, does nothing.
 */
package com.rendavel.app.common.oom;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.IGrayValueGetter;

import com.kwai.koom.javaoom.KOOM;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;

import java.io.File;

public class KOOMLauncher {

    /**
     * 将生成的文件内容输出到日志
     */
    private static void logFileContent(File hprofFile) {
        // Reads the whole report file as UTF-8 text and reports it through TKLog with a null
        // second argument.
        TKLog.report(FileEx.readText(hprofFile, "UTF-8"), null);
    }

    /**
     * 初始化KOOM
     */
    public static void initKoom(@NonNull Application application) {
        String processName = AndroidPlatformUtil.getProcessName(android.os.Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        String packageName = application.getPackageName();
        // For a package named com.example, the analysis process is "com.example:heap_analysis".
        if (processName.equals(packageName + ":heap_analysis")) {
            LogEx.info("init in analyze process");
            KOOM.init(application);
        } else if (processName.equals(packageName)) {
            registerMemoryLeakGray(application);
        }
    }

    private static void initMainProcess(Application application) {
        LogEx.info("init in main process");
        KOOM.init(application);
        // The uploader is set after init so KOOM.getInstance() returns the initialised instance.
        KOOM.getInstance().setHeapReportUploader(KOOMLauncher::logFileContent);
    }

    //添加内存泄漏检测灰度
    private static void registerMemoryLeakGray(Application application) {
        // Both the cached and the fresh result start KOOM when the value is true and the tag
        // matches. The load-start and load-failed callbacks do nothing, so a failed fetch with no
        // true cached value leaves KOOM off in the main process.
        FunctionGray.fetchGrayValue(
                "monitor_memory_leak",
                new IGrayValueGetter() {
                    @Override
                    public void onLoadStart(String tag) {

                    }

                    @Override
                    public void onLoadFailed(String tag) {

                    }

                    @Override
                    public void onCachedGrayResult(String s, boolean b) {
                        if (b && "monitor_memory_leak".equals(s)) {
                            initMainProcess(application);
                        }
                    }

                    @Override
                    public void onGrayResult(String s, boolean b) {
                        if (b && "monitor_memory_leak".equals(s)) {
                            initMainProcess(application);
                        }
                    }
                });
    }
}
