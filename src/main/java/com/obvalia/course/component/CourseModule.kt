package com.obvalia.course.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the course module, registered by AutoInitialize.
 */
class CourseModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
