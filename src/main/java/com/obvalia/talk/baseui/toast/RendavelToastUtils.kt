package com.obvalia.talk.baseui.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts from any thread, shown on the main thread with the application context given to
 * init(). An empty text shows nothing; a newer toast replaces the one still on screen.
 */
object RendavelToastUtils {

    /** Java callers reach the object as RendavelToastUtils.instance or RendavelToastUtils.Companion too. */
    @JvmField
    val instance = this

    @JvmField
    val Companion = this

    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    private var current: Toast? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun showToast(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text!!)
        } else {
            mainHandler.post { show(text!!) }
        }
    }

    fun showToast(@StringRes resId: Int) {
        val context = appContext ?: return
        showToast(context.getString(resId))
    }

    private fun show(text: CharSequence) {
        val context = appContext ?: return
        current?.cancel()
        current = Toast.makeText(context, text, Toast.LENGTH_SHORT).also { it.show() }
    }
}
