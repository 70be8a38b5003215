/*
 * Shows a course's detail screen. open puts the Course and a CourseDetailOption into the intent.
 * initData reads the course back, and getViews finds the two text views. initViews shows the name
 * from the intent at once, then asks the server for the course by its id and fills the name, level
 * and lesson count from the answer. A failed request, or one whose data has no "ent" object, shows
 * the server's error as a toast.
 */
package com.obvalia.course.detail.single.oridinary

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * A course's detail page: its name, the teacher's level for it and how many lessons it has,
 * loaded from the server by the course id.
 */
class CourseDetailActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    private var course: Course? = null
    private var nameView: TextView? = null
    private var infoView: TextView? = null

    companion object {
        private const val kCourse = "course"
        private const val kOption = "option"

        @JvmStatic
        fun open(context: Context, course: Course, option: CourseDetailOption) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(kCourse, course)
            intent.putExtra(kOption, option)
            context.startActivity(intent)
        }

        /** Opened from a list of courses ([fromConcerned]: the user's own purchased courses). */
        @JvmStatic
        fun open(context: Context?, course: Course, channel: Channel, fromConcerned: Boolean) {
            // A null context returns without opening. Only the channel goes into the option, and
            // fromChat stays false.
            open(context ?: return, course, CourseDetailOption().apply { this.channel = channel })
        }
    }

    override fun getLayoutResId(): Int = R.layout.course_detail_activity

    override fun supportDataBinding(): Boolean = false

    override fun initData(): Boolean {
        // Returns false when the extra is missing or is not a Course, so the page has no course to
        // show.
        course = intent.getSerializableExtra(kCourse) as? Course
        return course != null
    }

    override fun getViews() {
        nameView = findViewById(R.id.course_detail_name)
        infoView = findViewById(R.id.course_detail_info)
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.course_detail_title))
        // The name from the intent is shown before the request so the page isn't blank while the
        // request runs.
        nameView?.text = course?.getName()
        HttpTaskBuilder("/ugc/curriculum/detail/get")
            .addParam("sid", course?.courseId())
            .setLifecycleOwner(this)
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                // Both checks are needed: a successful answer without "ent" is treated as a
                // failure too.
                if (task.result.success && ent != null) {
                    nameView?.text = ent.optString("name")
                    // optInt gives 0 when "lessons" is missing and optString gives an empty level,
                    // so the info line still formats. For example, level "B1" with 12 lessons
                    // passes "B1" and 12.
                    infoView?.text = getString(R.string.course_detail_info, ent.optString("level"), ent.optInt("lessons"))
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }

    override fun registerListeners() {}
}
