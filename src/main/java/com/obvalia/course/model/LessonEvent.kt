package com.obvalia.course.model

/**
 * EventBus event types of a student's lessons.
 */
enum class LessonEvent {
    /** A course's remaining lessons were refunded. */
    kEventRefundLesson
}
