/*
 * Decides whether the app uses its tablet layout. isPad is computed once, when the lazily created
 * singleton is built. isPadModeEnabled combines it with a stored flag, whose default comes from an
 * online list of device models, and enablePadMode and disablePadMode write that flag.
 */
package com.obvalia.baselogic.utils.manage

import android.os.Build
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.SPUtil

class PadManager private constructor() {
    /**
     * With no front activity the chain yields null, whose string "null" lacks the marker, so isPad
     * becomes false.
     */
    val isPad: Boolean =
        if (!AndroidPlatformUtil.isPad(BaseApp.getApplication())) {
            RendaVelBaseActivity.getFrontActivity()?.resources?.configuration.toString()
                .contains("hw-magic-windows")
        } else {
            true
        }

    private fun isInForcePadDeviceList(): Boolean {
        // devices listed in the online config default to pad mode
        return OnlineConfig.getInstance().getString("android_force_pad_mod_device_list")
            .contains(Build.MODEL)
    }

    fun disablePadMode() {
        SPUtil.putBoolean("setting_item_pad_mode", false)
    }

    val isPadModeEnabled: Boolean
        get() = if (!isPad) {
            false
        } else {
            SPUtil.getBoolean(
                "setting_item_pad_mode",
                isInForcePadDeviceList()
            )
        }

    fun enablePadMode() {
        SPUtil.putBoolean("setting_item_pad_mode", true)
    }

    companion object {
        val instance: PadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PadManager() }
    }
}
