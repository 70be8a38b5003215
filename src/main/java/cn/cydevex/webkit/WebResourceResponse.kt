/*
 * Exposes the reason phrase and status code of a platform HTTP error response.
 */
package cn.cydevex.webkit

class WebResourceResponse(private val response: android.webkit.WebResourceResponse) {

    fun getReasonPhrase(): String {
        return response.reasonPhrase
    }

    fun getStatusCode(): Int {
        return response.statusCode
    }

}
