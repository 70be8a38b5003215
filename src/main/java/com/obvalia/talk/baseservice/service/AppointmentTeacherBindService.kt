package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.MemberInfo

/** The teacher bound to a course, at "/junior_appointment/service/teacher/binder". */
interface AppointmentTeacherBindService : IProvider {
    /** listener gets (course id, new teacher, refer url) until removed for the same owner. */
    fun addBindTeacherChangeListener(owner: Any, listener: (Long, MemberInfo, String?) -> Unit)

    fun removeBindTeacherChangeListener(owner: Any)
}
