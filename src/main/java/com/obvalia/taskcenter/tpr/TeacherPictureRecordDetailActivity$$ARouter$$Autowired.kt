/*
 * Copies launch extras from the intent of a TeacherPictureRecordDetailActivity into its fields,
 * using the same keys its Autowired annotations name. Each numeric field keeps its current value
 * when its extra is absent.
 */
package com.obvalia.taskcenter.tpr

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TeacherPictureRecordDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as TeacherPictureRecordDetailActivity
        target.taskId = target.intent.getLongExtra("taskid", target.taskId)
        target.kid = target.intent.getLongExtra("kid", target.kid)
        target.secid = target.intent.getLongExtra("secid", target.secid)
        target.courseWareId = target.intent.getLongExtra("cid", target.courseWareId)
        target.status = target.intent.getIntExtra("status", target.status)
        // A missing string extra becomes an empty string, not the field's earlier value.
        target.imageUrl = target.intent.getStringExtra("videopreface") ?: ""
        target.videoUrl = target.intent.getStringExtra("video") ?: ""
    }
}
