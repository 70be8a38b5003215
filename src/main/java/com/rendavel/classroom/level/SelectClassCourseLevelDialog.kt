/*
 * A dialog that shows a student's avatar, name with country, lesson title and level, each filled
 * by a view holder added in init. Tapping the level starts ClassCourseLevelSelectActivity for a
 * result under requestCode and closes the dialog; the close button also closes it. The dialog
 * registers itself with SetLevelDialog while it is built.
 */
package com.rendavel.classroom.level

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.rendavel.classroom.R
import com.rendavel.onlineclass.classroom.model.LessonInfo
import com.rendavel.onlineclass.dialog.SetLevelDialog

/**
 * Picks a student's level in the classroom: the student (name, country, avatar), the lesson and the
 * student's level; the level opens the picker of the levels given (ClassCourseLevelSelectActivity),
 * whose pick goes back to the activity's onActivityResult under [requestCode] as
 * "selected_course_level".
 */
class SelectClassCourseLevelDialog(
    private val memberInfo: MemberInfo,
    private val lessonTitle: String?,
    private val levels: ArrayList<ClassCourseLevel>,
    private val currentLevel: ClassCourseLevel?,
    private val activity: Activity,
    private val requestCode: Int,
    private val lessonInfo: LessonInfo?,
    private val country: String?
) : RendaVelDialog(activity, R.layout.dialog_select_class_course_level) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgAvatar) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader().displayCircleImage(memberInfo.avatarUrl, view, 0)
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvName) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A null or empty country shows the name alone; otherwise the name is followed by
                // the country in brackets.
                view.text = if (TextUtils.isEmpty(country)) memberInfo.displayName else "${memberInfo.displayName} ($country)"
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvLessonTitle) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The title given to the dialog wins; the lesson's title is used only when it is
                // null.
                view.text = lessonTitle ?: lessonInfo?.lessonTitle
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btnClose) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { dismiss(true) }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvLevel) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Without a known level object, the student's level of the lesson is shown.
                val current = currentLevel?.levelNumber ?: lessonInfo?.userLevel ?: 0
                // A level of 0 or below, for example when neither source has one, shows the prompt
                // text instead of a level number.
                view.text = if (current > 0) activity.getString(R.string.class_course_level, current)
                    else activity.getString(R.string.select_class_course_level)
                view.setOnClickListener {
                    // The picker checks the row whose levelNumber equals current.
                    ClassCourseLevelSelectActivity.open(activity, current, levels, requestCode)
                    // The dialog closes right after the picker starts; the pick arrives later in
                    // the activity's onActivityResult, not in this dialog.
                    dismiss(true)
                }
            }
        })
        // The back key and a tap outside also close the dialog.
        setCancelAble(true).setCancelableOutSide(true)
        // the classroom's back closes it (SetLevelDialog.dismissIfShowing)
        SetLevelDialog.showing(activity, this)
    }
}
