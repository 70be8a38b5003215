package com.rendavel.onlineclass.helper

import android.os.SystemClock
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The lesson page's HTTP requests pass here. While enabled (a live class, not a playback) each
 * request is logged under "classroom" with its url, its response code (-1 when it failed) and
 * how long it took; disabled, requests pass through unlogged.
 */
class HttpInterceptor private constructor() : Interceptor {

    @Volatile
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled) {
            return chain.proceed(request)
        }
        val start = SystemClock.elapsedRealtime()
        val param = Param()
        param.put("url", request.url.toString())
        try {
            val response = chain.proceed(request)
            param.put("code", response.code)
            return response
        } catch (e: IOException) {
            param.put("code", -1)
            param.put("error", e.message)
            throw e
        } finally {
            param.put("elapsed", SystemClock.elapsedRealtime() - start)
            TKLog.log("classroom", param)
        }
    }

    companion object {
        private val sInstance = HttpInterceptor()

        @JvmStatic
        fun getInstance(): HttpInterceptor = sInstance
    }
}
