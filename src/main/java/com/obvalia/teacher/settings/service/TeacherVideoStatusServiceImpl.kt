/*
 * Exposes the review status of a teacher's video introduction as a routed service. It asks
 * VideoIntroOperation for the status and hands the success flag and the status integer unchanged
 * to the caller's callback; init does nothing.
 */
package com.obvalia.teacher.settings.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.TeacherVideoStatusService
import com.obvalia.teacher.settings.video.operation.VideoIntroOperation

@Route(path = "/teacher_setting/service/video/intro", name = "老师视频介绍审核状态")
class TeacherVideoStatusServiceImpl : TeacherVideoStatusService {
    override fun init(context: Context?) {
    }

    override fun getTeacherVideoStatus(
        owner: LifecycleOwner?,
        id: Long,
        result: (succ: Boolean, status: Int) -> Unit
    ) {
        VideoIntroOperation.getVideoStatus(
            owner,
            id
        ) { succ, status -> result(succ, status) }
    }
}
