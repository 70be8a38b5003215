/*
 * Exposes only the primary error code of a platform SSL error.
 */
package cn.cydevex.webkit

class SslError(private val sslError: android.net.http.SslError) {
    fun getPrimaryError(): Int {
        return sslError.primaryError
    }
}
