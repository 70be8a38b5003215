/*
 * Contract for the course provider. One call fills a given recycler view with a teacher's courses
 * and returns the QueryList behind it, so the caller can page or refresh it. The other calls open
 * screens.
 */
package com.obvalia.talk.baseservice.service

import android.content.Context
import cn.cydevex.data.list.IQueryList
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.query.QueryList

/** Courses, at "/course/service/course". */
interface CourseService : IProvider {
    /** Lists up to count courses of a teacher in the view. */
    fun showTeacherCourses(
        context: Context, view: BaseRecycleView, teacherId: Long, count: Int, channel: Channel,
        listener: IQueryList.OnQueryFinishListener
    ): QueryList<*>

    /**
     * courseCount comes from the caller.
     */
    fun openTeacherCourses(context: Context, teacherId: Long, courseCount: Int, channel: Channel)

    /**
     * Opens the given photos as courseware, shown under title.
     */
    fun openCourseWare(context: Context, photos: ArrayList<InnerPhoto>, title: String)
}
