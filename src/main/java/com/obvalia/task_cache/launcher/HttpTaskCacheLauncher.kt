/*
 * Sets up the shared task cache at app start, in the main process only. init looks up the current
 * process name and stops on an empty name or on any name that differs from the package name. It
 * then passes initTaskCache to the gray switch check. initTaskCache builds a CacheCore that uses
 * both memory and disk and hands it to SyncCacheManager.init, which ignores repeated calls.
 */
package com.obvalia.task_cache.launcher

import android.app.Application
import android.os.Process
import android.text.TextUtils
import cn.cydevex.gray.FunctionGray
import com.obvalia.task_cache.SyncCacheManager
import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.mode.CacheMode
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.PathManager

object HttpTaskCacheLauncher {

    // The task cache is set up behind the "monitor_task_cache" gray switch
    private fun registerMonitor(application: Application) {
        FunctionGray.check("monitor_task_cache") { initTaskCache(application) }
    }

    @JvmStatic
    fun init(application: Application) {
        val processName = AndroidPlatformUtil.getProcessName(Process.myPid())
        // TextUtils.isEmpty treats null the same as an empty name, and either one ends init before
        // any cache setup.
        if (TextUtils.isEmpty(processName)) {
            return
        }
        if (processName == application.packageName) {
            registerMonitor(application)
        }
    }

    private fun initTaskCache(application: Application) {
        LogEx.log("init task_cache in main process")
        var builder = CacheCore.Builder()
        builder = builder.cacheMode(CacheMode.BOTH)
        builder = builder.memoryCacheSize(10)
        builder = builder.diskCacheSize(10 * 1)
        // The data directory string is joined directly with "taskCache", and no separator is added
        // here.
        builder = builder.cachePath(PathManager.getInstance().getDataDir() + "taskCache")
        SyncCacheManager.init(builder.build())
    }
}
