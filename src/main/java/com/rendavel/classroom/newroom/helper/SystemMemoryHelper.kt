package com.rendavel.classroom.newroom.helper

import android.app.ActivityManager
import android.content.Context

/**
 * Whether the device is short of memory, as the system judges it.
 */
object SystemMemoryHelper {
    @JvmField
    val instance = this

    fun isLowMemory(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.lowMemory
    }
}
