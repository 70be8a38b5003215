/*
 * Helpers that fill in teacher-facing views and queue reminder dialogs, with no state of their
 * own. Status-based views query the teacher status route (`/teacher_home/service/teacher/status`)
 * with method "getStatus" and read the integer "status" from its JSON. Those results are then
 * matched against `ServicerStatus` values. Dialogs are not shown directly: they are handed to
 * `PopupManager` as builders that receive an activity and an `OnDialogDismiss`, and every button
 * path calls `onDismiss()`.
 */
package com.rendavel.teacher.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.R
import com.rendavel.teacher.model.PrepareLessonRemind
import com.rendavel.teacher.model.SingaporeMathPrepareLessonRemind
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.PushService
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import java.util.Locale

object ViewUtilFunctions {
    /**
     * Maps status codes 1 to 5 to their drawable. Any other code returns 0, which is not a valid
     * resource ID, so callers get no icon for it.
     */
    @DrawableRes
    fun getStatusIcon(status: Int): Int {
        return when (status) {
            1 -> R.drawable.H0
            2 -> R.drawable.J0
            3 -> R.drawable.I0
            4 -> R.drawable.G0
            5 -> R.drawable.F0
            else -> 0
        }
    }

    fun updateNickname(
        activity: Activity?,
        nickname: TextView,
        profile: ServerAccountProfile
    ) {
        val param = Param()
        param.put("method", "getStatus")
        // The status lookup runs synchronously here, each time the nickname is refreshed.
        val result = RouterConstants.openRoute(
            activity,
            "/teacher_home/service/teacher/status", param
        )
        val status = result.getJsonData()
            .optInt("status")
        // `isCalling` is read from the push service when that service resolves; if it does not
        // resolve, the teacher is treated as not in a call.
        val service: PushService? =
            ARouter.getInstance().build("/app_common/service/push")
                .navigation() as? PushService
        val iscalling = service?.isCalling() ?: false
        // Produces "nickname • label". The online label (I) needs a successful lookup, the online
        // status and no active call. Offline (J) needs only success plus the offline status.
        // Everything else falls to K, for example an online teacher who is currently in a call, or
        // a failed lookup.
        val statusText = String.format(
            Locale.getDefault(), "%s \u2022 %s", profile.nickname, activity?.getString(
                if (result.isSuccess() && status == ServicerStatus.kOnline.value() && !iscalling) {
                    R.string.I
                } else if (result.isSuccess() && status == ServicerStatus.kOffline.value()) {
                    R.string.J
                } else {
                    R.string.K
                }
            )
        )
        nickname.text = statusText
    }

    fun updateOnlineSwitch(
        context: Context?,
        onlineSwitch: TextView,
        profile: ServerAccountProfile
    ) {
        // Only the two privileges handled below show the switch; every other privilege hides it.
        when (profile.privilege) {
            Privilege.kAuditThrough -> {
                val param = Param()
                param.put("method", "getStatus")
                // Unlike `updateNickname`, this status lookup passes no activity.
                val result = RouterConstants.openRoute(
                    null,
                    "/teacher_home/service/teacher/status", param
                )
                val status = result.getJsonData()
                    .optInt("status")
                // Special courses hide the switch but still get its style and text set below, so
                // they stay correct if it is shown later.
                onlineSwitch.visibility =
                    if (CourseSubjectUtil.isSpecialCourse()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                // Only a confirmed offline status gets the T/y/o0 style. A failed lookup falls
                // into the else branch and is styled the same as online.
                if (result.isSuccess() && status == ServicerStatus.kOffline.value()) {
                    onlineSwitch.setBackgroundResource(R.drawable.T)
                    onlineSwitch.setTextColor(
                        ResourcesUtils.getColor(
                            context,
                            R.color.y
                        )
                    )
                    onlineSwitch.text = context?.getString(R.string.o0)
                } else {
                    onlineSwitch.setBackgroundResource(R.drawable.U)
                    onlineSwitch.setTextColor(
                        ResourcesUtils.getColor(
                            context,
                            R.color.s
                        )
                    )
                    onlineSwitch.text = context?.getString(R.string.p0)
                }
            }

            // Incomplete data shows the switch without any status lookup, reusing the U/s style
            // with text G.
            Privilege.kDataImperfect -> {
                onlineSwitch.visibility = View.VISIBLE
                onlineSwitch.setBackgroundResource(R.drawable.U)
                onlineSwitch.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.s
                    )
                )
                onlineSwitch.text = context?.getString(R.string.G)
            }

            else -> onlineSwitch.visibility = View.GONE
        }
    }

    fun updatePrivilegeStatus(
        context: Context?,
        statusTextView: TextView,
        profile: ServerAccountProfile
    ) {
        // Audited-through and incomplete-data profiles show no privilege text;
        // `kAuditDidNotCarried` gets colour y and b0, and any other privilege gets colour p and
        // c0.
        when (profile.privilege) {
            Privilege.kAuditThrough, Privilege.kDataImperfect -> statusTextView.visibility = View.GONE
            Privilege.kAuditDidNotCarried -> {
                statusTextView.visibility = View.VISIBLE
                statusTextView.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.y
                    )
                )
                statusTextView.text = context?.getString(R.string.b0)
            }

            else -> {
                statusTextView.visibility = View.VISIBLE
                statusTextView.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        R.color.p
                    )
                )
                statusTextView.text = context?.getString(R.string.c0)
            }
        }
    }

    /**
     * Queues the prep reminder under key 203; the dialog is built only when `PopupManager` invokes
     * the lambda with an activity.
     */
    fun showPrepareLessonRemind(prepareLessonRemind: PrepareLessonRemind) {
        PopupManager.Companion.getInstance().addPopup(
            203
        ) { activity: Activity, onDialogDismiss: OnDialogDismiss ->
            SimpleAlert.Builder(activity)
                .setShowCloseIcon(false)
                .setTitle(prepareLessonRemind.remindtitle)
                .setMessage(prepareLessonRemind.remindcontent)
                .setConfirmText("Do it now")
                .setCancelText("OK")
                .setListener { status: SimpleAlert.SimpleAlertStatus? ->
                    if (status === SimpleAlert.SimpleAlertStatus.kConfirm) {
                        // Logs the confirm click under the same event category as the OK branch
                        // below, so both outcomes are counted together.
                        UMAnalyticsHelper.onEvent(
                            "备课提醒弹窗",
                            "点击\"Do it now\""
                        ) // 弹框点击

                        // The classroom service is looked up at click time. If it does not
                        // resolve, the click is logged but no classroom opens.
                        val serivce: ClassRoomService? = ARouter.getInstance()
                            .build("/classroom/service/classroom")
                            .navigation() as? ClassRoomService
                        serivce?.let{
                            it.openTrainClassroom(activity, prepareLessonRemind.kid, prepareLessonRemind.secid,
                                prepareLessonRemind.trainstatus, prepareLessonRemind.roomid)
                        }
                    } else {
                        UMAnalyticsHelper.onEvent("备课提醒弹窗", "点击\"OK\"")
                    }
                    // Runs for both buttons so `PopupManager` is always told the dialog closed.
                    onDialogDismiss.onDismiss()
                }
                .show()
        }
    }

    /**
     * Shows a dialog only when the flag is set, a route exists and at least one lesson text is
     * present.
     */
    fun showSingaporeMathPreparationDialog(ctx: Context?,
                                           remind: SingaporeMathPrepareLessonRemind) {
        if (remind.shoRemindDialog && !TextUtils.isEmpty(remind.route)) {
            // Each present section is prefixed with a blank line. For example, with only
            // `lesson48Hour` = "X", the message is "\n\n" + n0 + "X".
            val message = StringBuilder("")
            val has24hour = !TextUtils.isEmpty(remind.lesson24Hour)
            if (has24hour) {
                message.append("\n\n")
                message.append(ctx?.getString(R.string.m0))
                message.append(remind.lesson24Hour)
            }
            if (!TextUtils.isEmpty(remind.lesson48Hour)) {
                message.append("\n\n")
                message.append(ctx?.getString(R.string.n0))
                message.append(remind.lesson48Hour)
            }
            // If both lesson texts are empty, nothing is queued even though the flag and route are
            // set.
            if (!TextUtils.isEmpty(message)) {
                // Uses the same key 203 as `showPrepareLessonRemind`. Titles and strings resolve
                // through the captured `ctx`, not the activity passed in later.
                PopupManager.Companion.getInstance().addPopup(
                    203
                ) { activity: Activity?, onDialogDismiss: OnDialogDismiss ->
                    SimpleAlert.Builder(activity!!)
                        .setShowCloseIcon(false)
                        .setTitle(ctx?.getString(R.string.l0))
                        .setMessage(ctx?.getString(R.string.k0).toString() + message)
                        .setConfirmText(ctx?.getString(R.string.j0))
                        .setListener { status: SimpleAlert.SimpleAlertStatus? ->
                            if (status === SimpleAlert.SimpleAlertStatus.kConfirm) {
                                // Confirm opens the reminder's route with an empty `Param`; the
                                // other paths only dismiss.
                                RouterConstants.openRoute(null, remind.route, Param())
                            }
                            onDialogDismiss.onDismiss()
                        }
                        .show()
                }
            }
        }
    }
}
