package com.rendavel.classroom.performance

import android.os.Process
import android.os.SystemClock
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Watches the app's load while it runs: every 10 s it samples the share of the CPU the process
 * used since the last sample and the Java heap in use, and logs a sample over the limits (CPU at
 * least 80 %, heap at least 90 % of its maximum) as the TKLog event "abnormality". refresh()
 * begins a new sampling period (a classroom opens, the app goes to the background or comes back),
 * so that one sample never spans both; it also resumes sampling after stop().
 */
object AbnormalityMonitor {
    @JvmField
    val instance = this

    private const val INTERVAL_MS = 10_000L
    private const val CPU_LIMIT = 80
    private const val HEAP_LIMIT = 90

    private val scheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "abnormality-monitor").apply { isDaemon = true }
    }
    private var future: ScheduledFuture<*>? = null
    private var lastCpuMs = 0L
    private var lastWallMs = 0L

    @Synchronized
    fun start() {
        if (future != null) {
            return
        }
        resetPeriod()
        future = scheduler.scheduleAtFixedRate({ sample() }, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun stop() {
        future?.cancel(false)
        future = null
    }

    @Synchronized
    fun refresh() {
        stop()
        start()
    }

    private fun resetPeriod() {
        lastCpuMs = Process.getElapsedCpuTime()
        lastWallMs = SystemClock.elapsedRealtime()
    }

    @Synchronized
    private fun sample() {
        val cpuMs = Process.getElapsedCpuTime()
        val wallMs = SystemClock.elapsedRealtime()
        val wallDelta = wallMs - lastWallMs
        val cpuRate = if (wallDelta > 0) {
            ((cpuMs - lastCpuMs) * 100 / (wallDelta * Runtime.getRuntime().availableProcessors())).toInt()
        } else {
            0
        }
        lastCpuMs = cpuMs
        lastWallMs = wallMs

        val runtime = Runtime.getRuntime()
        val heapRate = ((runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory()).toInt()
        if (cpuRate >= CPU_LIMIT || heapRate >= HEAP_LIMIT) {
            val param = Param()
            param.put("cpu", cpuRate)
            param.put("heap", heapRate)
            TKLog.logEvent("abnormality", param)
        }
    }
}
