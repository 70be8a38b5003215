/*
 * Ignores the result and invokes the fallback, if one is set.
 */
package cn.obvalia.common.advertise.operation

internal class PopUpAdvertiseResultHandler {
    var onFallback: (() -> Unit)? = null
    fun handleResult(result: String?) {
        onFallback?.invoke()
    }
}
