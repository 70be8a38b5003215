package com.obvalia.talk.baseservice.util

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText

/** The rules of a password: 6 to 20 characters without blanks. */
object PasswordUtil {
    const val kMinLength = 6
    const val kMaxLength = 20

    /** A hidden field that takes no blanks and at most kMaxLength characters. */
    fun setupPasswordInput(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.filters = arrayOf(
            InputFilter.LengthFilter(kMaxLength),
            InputFilter { source, start, end, _, _, _ ->
                val kept = source.subSequence(start, end).filterNot { it.isWhitespace() }
                if (kept.length == end - start) null else kept
            }
        )
    }

    /** strict: the password must also mix letters and digits. */
    fun checkPassword(password: String?, strict: Boolean): Boolean {
        if (password == null || password.length < kMinLength || password.length > kMaxLength
            || password.any { it.isWhitespace() }
        ) {
            return false
        }
        return !strict || (password.any { it.isLetter() } && password.any { it.isDigit() })
    }
}
