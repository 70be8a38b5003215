/*
 * Immutable pair of a color resource and a display text.
 */
package com.rendavel.teacher.model

import androidx.annotation.ColorRes
import com.rendavel.teacher.R

data class VideoProfileTip(
    @ColorRes val textColor: Int = R.color.q,
    val text: String = ""
)
