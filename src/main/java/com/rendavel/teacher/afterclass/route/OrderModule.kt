package com.rendavel.teacher.afterclass.route

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the after-class orders module, registered by AutoInitialize.
 */
class OrderModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
