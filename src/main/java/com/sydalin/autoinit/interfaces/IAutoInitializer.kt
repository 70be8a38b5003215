package com.sydalin.autoinit.interfaces

import android.content.Context

/**
 * A module's start-up work: preInitialize runs as the app is created, delayInitialize once the user
 * has agreed to the privacy policy.
 */
interface IAutoInitializer {
    fun preInitialize(context: Context)
    fun delayInitialize(context: Context)
}
