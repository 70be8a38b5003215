package com.rendavel.teacher.model

import androidx.annotation.DrawableRes
import com.rendavel.teacher.R

/**
 * Where the teacher's application to teach official courses stands. statusTip is the detail
 * text, a format taking the interview time.
 */
class OfficialApplyStatus(
    val status: Int,
    val statusText: String,
    statusDetailText: String,
    val applyRouter: String,
    val interviewTime: Long
) {
    val statusTip: String = statusDetailText

    companion object {
        /** Applied, waiting for the review. */
        const val kReviewing = 1

        /** An interview is arranged. */
        const val kInterview = 2

        /** Refused; the teacher may apply again. */
        const val kRejected = 3

        /**
         * No application in progress: none made, or the review is over and passed.
         */
        fun statusNotUnderReview(status: Int): Boolean {
            return status != kReviewing && status != kInterview && status != kRejected
        }

        @DrawableRes
        fun getStatusIcon(status: Int): Int {
            return when (status) {
                kInterview -> R.drawable.apply_status_interview
                kRejected -> R.drawable.apply_status_rejected
                else -> R.drawable.apply_status_reviewing
            }
        }
    }
}
