package com.rendavel.app.common.init

import android.app.Application
import android.content.Context
import com.rendavel.app.common.oom.KOOMLauncher
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Starts memory-leak monitoring once the user has agreed to the privacy policy.
 */
class KoomInitializer : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {
        KOOMLauncher.initKoom(context.applicationContext as Application)
    }
}
