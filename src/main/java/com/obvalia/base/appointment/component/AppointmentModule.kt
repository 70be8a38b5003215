package com.obvalia.base.appointment.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the base appointment module, registered by AutoInitialize.
 */
class AppointmentModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
