package cn.obvalia.topic.view.topic_detail

/** Events of the topic detail screen. */
enum class EventType {
    /** Open the comment input; the data, if any, is the comment answered. */
    StartComment
}
