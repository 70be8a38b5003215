package com.obvalia.course.detail

import com.obvalia.talk.baseservice.course.Channel
import java.io.Serializable

/**
 * How the course detail page is opened: where the user came from, and whether from a chat.
 */
class CourseDetailOption : Serializable {
    var channel: Channel = Channel.kUnKnown
    var fromChat: Boolean = false
}
