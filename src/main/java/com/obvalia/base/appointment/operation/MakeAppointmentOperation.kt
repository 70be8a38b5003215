package com.obvalia.base.appointment.operation

import android.app.Activity
import android.content.Context
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * Booking a slot of a teacher's timetable, and the renewal check after a booking.
 */
object MakeAppointmentOperation {

    interface OnAppointOfficialClass {
        fun onAppointSuccess()

        fun onAppointFailed(errorMsg: String)
    }

    interface CheckRenew {
        fun onSuccess(renewInfo: RenewInfo)

        fun onFailed(msg: String)
    }

    /** Books the slot as a single class of the kid (course category), lessonCount lessons long. */
    @JvmStatic
    fun appointOfficialClass(
        schedule: Schedule,
        kid: Long,
        lessonCount: Int,
        activity: Activity,
        listener: OnAppointOfficialClass
    ) {
        HttpTaskBuilder("/kidapi/appointment/stu/single/appoint")
            .addParam("teaid", schedule.teacherId())
            .addParam("stamp", schedule.startTime())
            .addParam("kid", kid)
            .addParam("lessoncount", lessonCount)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (task.result.success) {
                    listener.onAppointSuccess()
                } else {
                    listener.onAppointFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }

    /** Whether the user should renew the course (few lessons left), with the text and route. */
    @JvmStatic
    fun checkRenew(context: Context?, courseId: Long, userId: Long, listener: CheckRenew) {
        HttpTaskBuilder("/kidapi/appointment/stu/renew/check")
            .addParam("sid", courseId)
            .addParam("uid", userId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    listener.onSuccess(RenewInfo.parse(ent))
                } else {
                    listener.onFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }

    /** Books an ordinary (free talk) lesson in the slot; the answer goes to result. */
    @JvmStatic
    fun makeAppointment(context: Context?, schedule: Schedule, kid: Long, result: (HttpTask) -> Unit) {
        HttpTaskBuilder("/reserve/apply")
            .addParam("owner", schedule.teacherId())
            .addParam("stamp", schedule.startTime())
            .addParam("kid", kid)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task -> result(task) }
            .execute()
    }
}
