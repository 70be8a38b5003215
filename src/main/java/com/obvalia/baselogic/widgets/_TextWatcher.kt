/*
 * Bridges Android TextWatcher callbacks to suspend listeners. Each callback checks for its stored
 * listener and, if one is present, launches it in a new GlobalScope coroutine on the given
 * context, so the callback returns without waiting for it. Listeners receive the same arguments
 * the callback got.
 */
package com.obvalia.baselogic.widgets

import android.text.Editable
import android.text.TextWatcher
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class _TextWatcher(private val context: CoroutineContext) : TextWatcher {
    private var beforeTextChangedListener: (suspend CoroutineScope.(s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? =
        null
    private var onTextChangedListener: (suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? =
        null
    private var afterTextChangedListener: (suspend CoroutineScope.(s: Editable?) -> Unit)? = null

    /**
     * Replaces any previously set listener, because there is a single slot rather than a list.
     */
    fun setOnTextChangedListener(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        this.onTextChangedListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.let {
            GlobalScope.launch(context) {
                it(s)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.let {
            GlobalScope.launch(context) {
                it(s, start, count, after)
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.let {
            // Each text change starts its own coroutine, so the listeners for rapid edits may
            // overlap or finish out of order, depending on the context's dispatcher.
            GlobalScope.launch(context) {
                it(s, start, before, count)
            }
        }
    }
}
