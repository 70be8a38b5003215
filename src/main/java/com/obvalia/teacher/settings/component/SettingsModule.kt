package com.obvalia.teacher.settings.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the teacher settings module, registered by AutoInitialize.
 */
class SettingsModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
