package com.rendavel.teacher.afterclass.abnormal.model

/**
 * EventBus event types of the abnormal lesson records.
 */
enum class AbnormalEvent {
    /** A reason or an appeal was submitted. */
    SubmitSuccess
}
