/*
 * Auto-initializer for the call module: preInitialize only logs, and delayInitialize registers the
 * CallManagerImpl singleton.
 */
package com.rendavel.freetalk.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.rendavel.freetalk.session.CallManagerImpl
import com.obvalia.utils.LogEx

class FreeTalkInitializer : IAutoInitializer {
    override fun delayInitialize(context: Context) {
        CallManagerImpl.getInstance().register()
    }

    override fun preInitialize(context: Context) {
        LogEx.log("FreeTalk initialize")
    }
}
