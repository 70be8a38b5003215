/*
 * Wraps a platform file-chooser parameter object as a subclass of that same type. Each getter and
 * createIntent forward to the wrapped instance, so callers see the original request's values.
 */
package cn.cydevex.webkit

import android.content.Intent

class FileChooserParams(private val params: android.webkit.WebChromeClient.FileChooserParams) :
    android.webkit.WebChromeClient.FileChooserParams() {

    override fun createIntent(): Intent {
        return params.createIntent()
    }

    override fun getAcceptTypes(): Array<String> {
        return params.acceptTypes
    }

    override fun getFilenameHint(): String? {
        return params.filenameHint
    }

    override fun getMode(): Int {
        return params.mode
    }

    override fun getTitle(): CharSequence? {
        return params.title
    }

    override fun isCaptureEnabled(): Boolean {
        return params.isCaptureEnabled
    }

}
