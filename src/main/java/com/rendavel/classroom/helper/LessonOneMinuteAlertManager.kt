package com.rendavel.classroom.helper

import android.os.Handler
import android.os.Looper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.BackgroundObserver
import com.rendavel.classroom.R

/**
 * Reminds the teacher one minute before the next lesson. After each login and each return of
 * the app to the foreground, the start of the nearest booked lesson is fetched
 * (/reserve/detail/near/v2 {owner} -> ent.stamp in seconds, 0 when none) and the alert is set for
 * one minute before it. When that time comes with the app in the foreground, an alert on the
 * current screen says the lesson is about to begin; its confirm button opens the appointment list,
 * where the lesson is entered. Each lesson is announced once.
 */
object LessonOneMinuteAlertManager : BackgroundObserver.Listener {
    private const val ALERT_BEFORE_MS = 60_000L

    private val handler = Handler(Looper.getMainLooper())
    private val alertTask = Runnable { showAlert() }

    /** Start (seconds) of the lesson the pending alert is for. */
    private var lessonStamp = 0L
    private var announcedStamp = 0L
    private var inBackground = false

    fun init() {
        BackgroundObserver.getInstance().addListener(this)
        AccountHelper.instance.addCallback { loadNearestLesson() }
        AccountHelper.instance.account2.addLoginListener { isLogin, _ -> if (!isLogin) handler.removeCallbacks(alertTask) }
    }

    private fun loadNearestLesson() {
        val account = AccountHelper.instance.account2
        if (!account.isLogin()) {
            return
        }
        HttpTaskBuilder("/reserve/detail/near/v2")
            .addParam("owner", account.getUserId())
            .setListener { task ->
                if (task.result.success) {
                    schedule(task.result.data.optJSONObject("ent")?.optLong("stamp") ?: 0L)
                }
            }
            .execute()
    }

    private fun schedule(stamp: Long) {
        handler.removeCallbacks(alertTask)
        lessonStamp = stamp
        val now = System.currentTimeMillis()
        // No lesson, one already announced, or one that has begun: nothing to remind of.
        if (stamp <= 0 || stamp == announcedStamp || stamp * 1000 <= now) {
            return
        }
        handler.postDelayed(alertTask, maxOf(0L, stamp * 1000 - ALERT_BEFORE_MS - now))
    }

    private fun showAlert() {
        val activity = AppLifeMgr.getInstance().getCurrentActivity()
        if (inBackground || activity == null || activity.isFinishing) {
            return
        }
        announcedStamp = lessonStamp
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.lesson_one_minute_alert_title))
            .setMessage(activity.getString(R.string.lesson_one_minute_alert_message))
            .setConfirmText(activity.getString(R.string.lesson_one_minute_alert_confirm))
            .setCancelText(activity.getString(R.string.lesson_one_minute_alert_cancel))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    RouterConstants.openRoute(activity, "/teacher_appointment/list/teacher", Param())
                }
            }
            .show()
    }

    override fun onAppTurnBackground() {
        inBackground = true
    }

    override fun onAppTurnForeground() {
        inBackground = false
        loadNearestLesson()
    }
}
