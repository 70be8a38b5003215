package com.obvalia.teacher.settings.model

/**
 * Review state of an uploaded certificate: DEFAULT (nothing submitted), PADDING (waiting for
 * review), SUCCESS (approved), FAILED (refused). value is the server's status.
 */
enum class TeacherCertificationStatus(val value: Int) {
    DEFAULT(0),
    PADDING(1),
    SUCCESS(2),
    FAILED(3);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): TeacherCertificationStatus {
            return values().firstOrNull { it.value == value } ?: DEFAULT
        }
    }
}
