package com.obvalia.base.appointment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.base.appointment.module.ForbiddenTips
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * Whether the user's bookings are restricted, and the texts that say so.
 */
class ForbiddenTipsViewModel : RendaVelViewModel() {

    private val tips = MutableLiveData<ForbiddenTips?>()

    /** Asks the server once per call; the answer (null when unreadable) goes to the returned data. */
    fun forbiddenTips(): LiveData<ForbiddenTips?> {
        HttpTaskBuilder("/kidapi/appointment/stu/forbidden/tips")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    tips.value = ForbiddenTips.parse(task.result.data)
                }
            }
            .execute()
        return tips
    }
}
