/*
 * Shows the lessons of an OffPriceLessonList, each row giving the course name and description. A
 * tapped row opens CourseDetailActivity with the adapter's channel in a new CourseDetailOption,
 * and fromChat keeps its default of false.
 */
package com.obvalia.course.category.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.list.OffPriceLessonList
import com.obvalia.talk.baseservice.course.Channel

/**
 * A category's lessons: name and description; a tap opens the course's detail page.
 */
class CategoryLessonAdapter(
    private val activity: Activity,
    list: OffPriceLessonList?,
    private val channel: Channel
) : BaseListAdapter<Course>(activity, list) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row, or inflates a new one without attaching it to the parent,
        // because the list adds the row itself.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.category_lesson_item, parent, false)
        val course = getItem(position) as Course
        view.findViewById<TextView>(R.id.lesson_name).text = course.name
        view.findViewById<TextView>(R.id.lesson_desc).text = course.description()
        // The listener is set again on each bind, so a recycled row opens the course now at its
        // position and not the one it showed before.
        view.setOnClickListener {
            CourseDetailActivity.open(activity, course, CourseDetailOption().apply { this.channel = this@CategoryLessonAdapter.channel })
        }
        return view
    }
}
