/*
 * Exposes the description and numeric error code of a platform resource-loading error.
 */
package cn.cydevex.webkit

class WebResourceError(private val error: android.webkit.WebResourceError) {
    fun getDescription() : CharSequence {
        return error.description
    }
    fun getErrorCode() : Int {
        return error.errorCode
    }
}
