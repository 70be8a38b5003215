/*
 * Holds one adapter row: its layout type, plus a title for section rows or a teacher profile for
 * card rows.
 */
package com.rendavel.profile.follow.adapter

import com.obvalia.talk.profile.profile.ServicerProfile

data class FollowedTeacherModel(
    val type: Int,
    val title: String? = null,
    val model: ServicerProfile? = null
)
