/*
 * Holds tab, tips, loading and badge state for a screen as LiveData. loadTips fetches bottom-tab
 * tips and publishes them to tipsModel. setValue requires the main thread, so every method here
 * must be called from it.
 */
package com.rendavel.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class JuniorMainViewModel : RendaVelViewModel() {
    private val tabVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val tipsModel: MutableLiveData<ClassReportTipsModel> = MutableLiveData()
    private val tabSelected: MutableLiveData<Boolean> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The badge starts at 0, so observers of badgeCountData see 0 before any update.
     * badgeCountData is a read-only view of the same object.
     */
    private val badgeCount: MutableLiveData<Int> = MutableLiveData(0)
    private val badgeCountData: LiveData<Int> = badgeCount
    private var route: String = ""

    fun setAppointmentTabSelected(selected: Boolean) {
        tabSelected.setValue(selected)
    }

    fun updateBadgeCount(count: Int) {
        badgeCount.setValue(count)
    }

    fun loadTips(isGuest: Boolean) {
        // isGuest is sent as the "tabafterclass" parameter, and the request is tied to the view
        // model's lifeCycleOwner.
        HttpTaskBuilder("/kidapi/kidstudentother/afterclass/tab/bottom/tips")
            .addParam("tabafterclass", isGuest)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    // A failed request or a missing "ent" leaves tipsModel unchanged. Missing text
                    // fields become empty strings.
                    val entJson = it.result.data.optJSONObject("ent") ?: return@setListener
                    val tips = entJson.optString("tipstext")
                    val routeUrl = entJson.optString("routeurl")
                    val dataModel = ClassReportTipsModel(tips, routeUrl)
                    tipsModel.setValue(dataModel)
                }
            }
            .execute()
    }
}
