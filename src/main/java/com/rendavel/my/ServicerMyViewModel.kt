/*
 * Loads three pieces of server data for a "my" page into public LiveData: the invite route, two
 * visibility flags, and invite money and score. Each load is a separate request tied to the given
 * lifecycle owner, so they can run in any order. Only a successful response writes values, and a
 * failure leaves the previous ones unchanged.
 */
package com.rendavel.my

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ServicerMyViewModel : RendaVelViewModel() {

    val inviteTeacherVisible: MutableLiveData<Boolean> = MutableLiveData()
    val myInviteTeachersVisible: MutableLiveData<Boolean> = MutableLiveData()

    val inviteRoute: MutableLiveData<String> = MutableLiveData()

    val moneyScore: MutableLiveData<Pair<Int?, Int?>> = MutableLiveData()

    /**
     * teaId is sent as "teaid". A missing "ent" posts null, while a missing "route" inside it
     * posts an empty string.
     */
    fun loadInviteRoute(lifeCycleOwner: LifecycleOwner?, teaId: Long) {
        HttpTaskBuilder("/teacherop/invite/route/get")
            .addParam("teaid", teaId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    val entJson = it.result.data.optJSONObject("ent")
                    inviteRoute.setValue(entJson?.optString("route"))
                }
            }
            .execute()
    }

    fun loadPageControl(lifeCycleOwner: LifecycleOwner?) {
        HttpTaskBuilder("/teacherapi/teachermg/teacher/mypagecontrol/get")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    val entJson = it.result.data.optJSONObject("ent")
                    // If "ent" is missing, both flags become null rather than false, so observers
                    // must handle null.
                    inviteTeacherVisible.setValue(entJson?.optBoolean("isshowinviteteacher"))
                    myInviteTeachersVisible.setValue(entJson?.optBoolean("isshowmyinviteteachers"))
                }
            }
            .execute()
    }

    fun loadInviteInfo(lifeCycleOwner: LifecycleOwner?) {
        HttpTaskBuilder("/ugc/tearating/teacher/invite/info")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    val entJson = it.result.data.optJSONObject("ent")
                    // A missing "ent" gives Pair(null, null), while a missing field inside it
                    // gives 0 for that side.
                    moneyScore.setValue(Pair(entJson?.optInt("money"), entJson?.optInt("score")))
                }
            }
            .execute()
    }

    companion object
}
