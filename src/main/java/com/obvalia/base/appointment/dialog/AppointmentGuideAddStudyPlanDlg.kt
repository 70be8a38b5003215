/*
 * Offers to add a weekly study plan with a teacher, showing the teacher's avatar and name, the
 * chosen time and the date one week after timeStamp. The confirm button closes this dialog and
 * opens a second alert with the date and time coloured in. Only that alert's right button sends
 * the add request. The response opens the success page through the fragment transactor when there
 * is one, otherwise through a route, and shows a toast on failure.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil

class AppointmentGuideAddStudyPlanDlg(
    val activity: Activity,
    private val transactor: FragmentTransactor?,
    val timeString: String,
    val timeStamp: Long,
    val teacherInfo: MemberInfo?,
    val studentId: Long
) : RendaVelDialog(activity, R.layout.f) {
    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.C) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.v0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.g)
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.w0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = this@AppointmentGuideAddStudyPlanDlg.timeString
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A null teacherInfo formats the string with an empty nickname.
                view.text = activity.getString(
                    R.string.e,
                    teacherInfo?.getNickname() ?: ""
                )
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // timeStamp is in seconds. Multiplying by 1000 gives milliseconds, and 604,800,000
                // ms (seven days) is added, so 1,000,000 s becomes 1,604,800,000 ms. This matches
                // the one-week shift that requestStudyPlan sends to the server.
                view.text = TimeUtil.formatTime(timeStamp * 1000 + 7 * 24 * 60 * 60 * 1000, "MM-dd (E) HH:mm")
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.E) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    teacherInfo?.getAvatarUrl(),
                    view,
                    R.drawable.l
                )
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.e) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.c)
                // This button only closes the dialog, with no request sent.
                view.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.d)
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    // Dismisses this dialog before building the confirmation alert, so the two are
                    // never shown together.
                    showSecondConfirmDialog()
                }
            }
        })
    }

    private var courseName = ""

    /**
     * Static handler for the add request's result. It reads teacher, time and course from the
     * dialog instance passed in.
     */
    companion object {
        @JvmStatic
        private fun onStudyPlanResponse(
            dlg: AppointmentGuideAddStudyPlanDlg,
            activity: Activity,
            studentId: Long,
            task: HttpTask
        ) {
            val result = task.result
            if (result.success) {
                val param = Param()
                param.put("teacherAvater", dlg.teacherInfo?.getAvatarUrl())
                param.put("fixedTime", dlg.timeString)
                param.put("courseName", dlg.getCourseName(studentId))
                // The return stops the route fallback below from also opening the success page
                // when a transactor exists.
                dlg.transactor?.let {
                    it.transactActivity(
                        "/junior_appointment/parent/studyplan/success",
                        param
                    )
                    return
                }

                RouterConstants.openRoute(
                    activity,
                    "/junior_appointment/parent/studyplan/success",
                    param
                )
            } else {
                RendavelToastUtils.showToast(result.errorMessage())
            }
        }
    }

    /**
     * Returns courseName when it is non-empty. Otherwise it asks the appointment course route,
     * synchronously, with method "getCourseName" and the kid. Both the alert and the success
     * handler call this.
     */
    private fun getCourseName(studentId: Long): String {
        if (!TextUtils.isEmpty(courseName)) {
            return courseName
        }
        return RouterConstants
            .openRoute(
                activity,
                "/junior_appointment/service/appointment/course",
                Param().apply {
                    put("method", "getCourseName")
                    put("kid", studentId)
                }
            )
            .getData().optString("courseName")
    }

    /**
     * The date and time come from the same one-week-later millisecond value as the field shown in
     * this dialog.
     */
    private fun showSecondConfirmDialog() {
        val dateString = TimeUtil.formatTime(
            timeStamp * 1000 + 7 * 24 * 60 * 60 * 1000,
            "yyyy-MM-dd"
        )
        val timeString = TimeUtil.formatTime(
            timeStamp * 1000 + 7 * 24 * 60 * 60 * 1000,
            "E HH:mm"
        )
        val showText = activity.getString(R.string.c0, dateString, timeString)
        // The search is case-sensitive and finds the date's first occurrence in the formatted
        // message.
        val startIndex = showText.indexOf(dateString, 0, false)
        val spanString = SpanUtils.getColoredText(
            startIndex,
            dateString.length,
            showText,
            ResourcesUtils.getColor(activity, R.color.a)
        )

        // Searches the already-coloured text so that the date colour is kept, then colours the
        // time on top of it.
        val timeIndex = spanString.indexOf(timeString, 0, false)
        val spanString2 = SpanUtils.getColoredText(
            timeIndex,
            timeString.length,
            spanString,
            ResourcesUtils.getColor(activity, R.color.a)
        )
        // The course name is fetched here and again on success, so both screens show the same
        // value from the same route.
        val dialog = AppointmentAlertDialog(
            activity,
            activity.getString(R.string.d0),
            tipSpan = spanString2,
            teacherPhoto = teacherInfo?.getAvatarUrl(),
            appointmentTime = timeString,
            profileName = getCourseName(studentId),
            leftBtnText = activity.getString(R.string.o),
            rightBtnText = activity.getString(R.string.b0),
            onDialogBtnCallback = {
                if (it == AppointmentAlertStatus.kRight) {
                    // Only the right button sends the request. teacherId is null when teacherInfo
                    // is null.
                    requestStudyPlan(activity, teacherInfo?.getId(), timeStamp, studentId)
                }

            }
        )
        dialog.show()
    }

    private fun requestStudyPlan(
        activity: Activity,
        teacherId: Long?,
        timeStamp: Long,
        studentId: Long
    ) {

        HttpTaskBuilder("/kidapi/appointment/stu/add")
            // one week (in seconds) after the given time
            .addParam("stamp", (timeStamp + 604800))
            .addParam("teaid", teacherId)
            .addParam(
                "source",
                1
            )
            .addParam("kid", studentId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { onStudyPlanResponse(this, activity, studentId, it) }
            .execute()
    }

}
