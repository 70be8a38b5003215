package cn.obvalia.moments.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the podcast module, registered by AutoInitialize.
 */
class PodcastModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
