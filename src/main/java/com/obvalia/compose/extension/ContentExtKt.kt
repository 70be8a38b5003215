/*
 * Maps a slot index to one of ten fixed content view ids.
 */
package com.obvalia.compose.extension

import com.obvalia.compose.R

/**
 * Indexes outside 0 to 9, negatives included, fall back to content_0, so 0 and 10 share one id.
 */
fun Int.toContentId(): Int {
    return when (this) {
        0 -> R.id.content_0
        1 -> R.id.content_1
        2 -> R.id.content_2
        3 -> R.id.content_3
        4 -> R.id.content_4
        5 -> R.id.content_5
        6 -> R.id.content_6
        7 -> R.id.content_7
        8 -> R.id.content_8
        9 -> R.id.content_9
        else -> R.id.content_0
    }
}
