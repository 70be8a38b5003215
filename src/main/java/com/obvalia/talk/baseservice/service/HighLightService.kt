package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/** A lesson's highlights, at "/junior_afterclass/service/hightlight"; times in seconds. */
interface HighLightService : IProvider {
    fun openHighlight(activity: Activity, lessonId: Long, startTime: Long, endTime: Long, recordId: Long)
}
