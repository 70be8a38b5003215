/*
 * Keeps a platform SSL error handler in a private field of this wrapper.
 */
package cn.cydevex.webkit

class SslErrorHandler(sslErrorHandler: android.webkit.SslErrorHandler) {
    private val handler = sslErrorHandler
}
