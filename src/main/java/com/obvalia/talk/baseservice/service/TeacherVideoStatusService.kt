package com.obvalia.talk.baseservice.service

import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider

/** The review state of a teacher's intro video, at "/teacher_setting/service/video/intro". */
interface TeacherVideoStatusService : IProvider {
    fun getTeacherVideoStatus(owner: LifecycleOwner?, id: Long, result: (succ: Boolean, status: Int) -> Unit)
}
