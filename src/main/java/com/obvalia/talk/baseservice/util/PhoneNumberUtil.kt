package com.obvalia.talk.baseservice.util

/** Phone numbers as shown to the user. */
object PhoneNumberUtil {

    /** An 11-digit number in groups 3-4-4 ("138 1234 5678"); other numbers as they are. */
    fun formatPhone(phone: String?): String {
        if (phone == null) {
            return ""
        }
        val digits = phone.replace(" ", "")
        if (digits.length != 11 || !digits.all { it.isDigit() }) {
            return phone
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7)
    }

    /** count stars, to hide part of a number or address. */
    fun getMask(count: Int): String = "*".repeat(count.coerceAtLeast(0))
}
