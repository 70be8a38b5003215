package com.rendavel.onlineclass.classroom.presenter

import com.obvalia.image.MemberInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import cn.obvalia.talk.module.classroom.classroom.R
import org.json.JSONObject

/**
 * The classroom's requests to the server (lesson info, a user's info and level, help and absence
 * reports, actions). The answers of its own requests (to the view, or a toast) are shown only
 * between start() and stop() (only the teacher app starts it at once); stop() also cancels the
 * requests still running and drops the view.
 */
class ClassroomPresenter(private var view: ClassroomContract.View?) {
    private val tasks = ArrayList<HttpTask>()
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
        for (task in tasks) {
            task.cancel()
        }
        tasks.clear()
        view = null
    }

    fun loadLessonInfo(lessonId: Long) {
        send(HttpTaskBuilder("/classroom/lesson/info").addParam("lessonid", lessonId)) { ent ->
            // the lesson's course: its levels are the ones the student's level is picked from
            NewClassRoomHelper.kid = ent.optLong("kid")
            NewClassRoomHelper.levelGroup = NewClassRoomHelper.kid
            toView { it.onClassLessonInfo(ent) }
        }
    }

    /** Sets the level of the lesson's student; answered with a toast. */
    fun setUserLevel(userId: Long, lessonId: Long, level: Int) {
        send(HttpTaskBuilder("/classroom/user/level/set")
            .addParam("uid", userId)
            .addParam("lessonid", lessonId)
            .addParam("level", level)) {
            toView { RendavelToastUtils.showToast(R.string.classroom_level_saved) }
        }
    }

    /** Reports a problem (label, with a screenshot's url when image is set) to the teacher toUid. */
    fun reportHelp(uid: Long, roomId: Long, lessonId: Long, toUid: Long, label: String?, image: String?) {
        send(HttpTaskBuilder("/classroom/help/report")
            .addParam("uid", uid)
            .addParam("roomid", roomId)
            .addParam("lessonid", lessonId)
            .addParam("touid", toUid)
            .addParam("label", label)
            .addParam("image", image)) {
            toView {
                RendavelToastUtils.showToast(R.string.classroom_report_received)
                it.onDismissHelp()
            }
        }
    }

    fun requestUserInfo(uid: Long, lessonId: Long) {
        send(HttpTaskBuilder("/classroom/user/info").addParam("uid", uid).addParam("lessonid", lessonId)) { ent ->
            toView { it.showLevelDialog(MemberInfo().parse(ent.optJSONObject("user"))) }
        }
    }

    private fun toView(call: (ClassroomContract.View) -> Unit) {
        val view = view
        if (started && view != null) {
            call(view)
        }
    }

    /** Sends the request; a success hands its "ent" to onSuccess, a failure's message is shown. */
    private fun send(builder: HttpTaskBuilder, onSuccess: (JSONObject) -> Unit) {
        var task: HttpTask? = null
        task = builder.setListener {
            tasks.remove(task)
            if (it.result.success) {
                onSuccess(it.result.data?.optJSONObject("ent") ?: JSONObject())
            } else {
                toView { _ -> RendavelToastUtils.showToast(it.result.errorMessage()) }
            }
        }.execute()
        tasks.add(task)
    }

    companion object {
        /** Reports that the lesson's other side did not come. */
        @JvmStatic
        fun reportAbsent(lessonId: Long) {
            HttpTaskBuilder("/classroom/absent/report")
                .addParam("lessonid", lessonId)
                .setListener {
                    if (!it.result.success) {
                        RendavelToastUtils.showToast(it.result.errorMessage())
                    }
                }.execute()
        }

        /** Records what the user did in the classroom (type, with label); listener gets the answer. */
        @JvmStatic
        fun reportAction(uid: Long, lessonId: Long, roomId: Long, label: String?, type: Int, listener: HttpTask.Listener?) {
            val action = JSONObject()
                .put("uid", uid)
                .put("type", type)
                .put("time", System.currentTimeMillis())
                .put("content", JSONObject().put("lessonid", lessonId).put("label", label))
            HttpTaskBuilder("/classroom/action/send")
                .addParam("roomid", roomId)
                .addParam("action", action)
                .setListener(listener)
                .execute()
        }
    }
}
