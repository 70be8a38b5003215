package com.rendavel.chat.operation

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.rendavel.chat.model.CheckInRedPaper

/** Opening a check-in group's red packet. */
object CheckInRedPaperOperation {
    @JvmField
    val instance = this

    interface OnOpenRedPaper {
        fun onOpenFailed(message: String)

        fun onOpened(redPaper: CheckInRedPaper)
    }

    /**
     * POST /im/group/redpaper/open {id}: ent is the red packet with this account's share
     * ("amount"); an empty or already opened packet fails with the server's message.
     */
    fun openRedPaper(activity: Activity?, id: Long, listener: OnOpenRedPaper) {
        HttpTaskBuilder("/im/group/redpaper/open")
            .addParam("id", id)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    listener.onOpened(CheckInRedPaper().parse(ent))
                } else {
                    listener.onOpenFailed(task.result.errorMessage())
                }
            }
            .execute()
    }
}
