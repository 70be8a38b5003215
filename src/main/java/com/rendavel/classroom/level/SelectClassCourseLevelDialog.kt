package com.rendavel.classroom.level

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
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
 * levels given, the current one checked. The picked level goes back to the activity's
 * onActivityResult under [requestCode] as "selected_course_level".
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
                view.text = if (TextUtils.isEmpty(country)) memberInfo.displayName else "${memberInfo.displayName} ($country)"
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvLessonTitle) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = lessonTitle ?: lessonInfo?.lessonTitle
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btnClose) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { dismiss(true) }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ListView>(R.id.lvLevels) {
            override fun onGetView(dialog: RendaVelDialog?, view: ListView) {
                view.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice,
                    levels.map { activity.getString(R.string.class_course_level, it.levelNumber) })
                // Without a known level object, the student's level of the lesson is checked.
                val current = currentLevel?.levelNumber ?: lessonInfo?.userLevel
                view.setItemChecked(levels.indexOfFirst { it.levelNumber == current }, true)
                view.setOnItemClickListener { _, _, position, _ -> onLevelPicked(levels[position]) }
            }
        })
        setCancelAble(true).setCancelableOutSide(true)
        // the classroom's back closes it (SetLevelDialog.dismissIfShowing)
        SetLevelDialog.showing(activity, this)
    }

    private fun onLevelPicked(level: ClassCourseLevel) {
        dismiss(true)
        val data = Intent().putExtra("selected_course_level", level)
        activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            ?.send(Activity.RESULT_OK)
    }
}
