package com.obvalia.talk.baseservice.data

import android.content.Context
import com.obvalia.image.MemberInfo

/**
 * A live cast as other modules see it: its data, title, host, start time and enrolment count,
 * and a way into its room.
 */
interface LiveCastInfoOperator {
    val data: Any
    val title: String
    val owner: MemberInfo?
    val startTime: Long
    val enrollCount: Int

    fun enterRoom(context: Context)
}
