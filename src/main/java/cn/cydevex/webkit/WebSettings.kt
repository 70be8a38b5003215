/*
 * A setter-only facade over platform WebSettings. Each method writes one property straight to the
 * wrapped settings object and keeps no state of its own.
 */
package cn.cydevex.webkit

class WebSettings(private val settings: android.webkit.WebSettings) {

    fun setAllowFileAccessFromFileURLs(accessFlag: Boolean) {
        settings.allowFileAccessFromFileURLs = accessFlag
    }

    fun setAllowUniversalAccessFromFileURLs(accessFlag: Boolean) {
        settings.allowUniversalAccessFromFileURLs = accessFlag
    }

    fun setBlockNetworkImage(accessFlag: Boolean) {
        settings.blockNetworkImage = accessFlag
    }

    fun setJavaScriptEnabled(flag: Boolean) {
        settings.javaScriptEnabled = flag
    }

    fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
        settings.mediaPlaybackRequiresUserGesture = require
    }

    /**
     * mode takes the platform WebSettings MIXED_CONTENT_* constants.
     */
    fun setMixedContentMode(mode: Int) {
        settings.mixedContentMode = mode
    }

}
