/*
 * Immutable value holding one video's index, title, URL, comments and secId.
 */
package com.obvalia.taskcenter.main.model

data class Video(
    val index: Int,
    val title: String,
    val videoUrl: String,
    val comments: String,
    val secId: Long
) {

}
