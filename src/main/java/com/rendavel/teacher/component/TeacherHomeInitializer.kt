/*
 * Defers teacher status setup: delayed initialization registers an account callback that
 * initializes ServicerStatusManager, and preInitialize does nothing.
 */
package com.rendavel.teacher.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.rendavel.teacher.status.ServicerStatusManager
import com.obvalia.baselogic.base.AccountHelper

class TeacherHomeInitializer:IAutoInitializer {
    override fun preInitialize(context: Context) {

    }

    override fun delayInitialize(context: Context) {
        AccountHelper.instance.addCallback { ServicerStatusManager.getInstance().initialize() }
    }
}
