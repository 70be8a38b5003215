/*
 * Exposes the type and extra data of a platform WebView hit-test result.
 */
package cn.cydevex.webkit

class HitTestResult (private val result: android.webkit.WebView.HitTestResult) {
    companion object
    fun getExtra(): String? {
        return result.extra
    }
    fun getType() : Int {
        return result.type
    }
}
