/*
 * Forwards each received value, null included, to the wrapped platform value callback.
 */
package cn.cydevex.webkit

class ValueCallback<T> (private val callback: android.webkit.ValueCallback<T>): android.webkit.ValueCallback<T> {

    override fun onReceiveValue(value: T?) {
        callback.onReceiveValue(value)
    }
}
