package com.rendavel.profile.model

/** Review status of a teacher certification, as the server numbers it. */
enum class TeacherCertificationStatus(val value: Int) {
    PENDING(1),
    SUCCESS(2),
    FAILED(3)
}
