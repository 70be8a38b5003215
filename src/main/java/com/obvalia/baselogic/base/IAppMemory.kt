package com.obvalia.baselogic.base

import android.content.Context

/**
 * Low-memory calls that the Application forwards to BaseApp.
 */
interface IAppMemory {
    fun onLowMemory2(context: Context)
    fun onTrimMemory2(context: Context, level: Int)
}
