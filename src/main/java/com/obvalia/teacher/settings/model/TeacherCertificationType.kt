package com.obvalia.teacher.settings.model

/**
 * The kinds of teaching certificate a teacher can upload; value is the type sent to the server.
 */
enum class TeacherCertificationType(val value: Int) {
    TESOL(1),
    TEFL(2),
    TEACHING_LICENSE(3);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): TeacherCertificationType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
