package com.obvalia.report.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obvalia.report.model.ReportDetailList
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * The past reports: on the current student, or on all students. A change of filter posts the
 * time of the refresh it asks for.
 */
class ReportStudentHistoryViewModel : RendaVelViewModel() {
    private val reportList = MutableLiveData<ReportDetailList?>()
    private val refresh = MutableLiveData<Long?>()

    fun loadReports(student: Long) {
        reportList.value = ReportDetailList(student)
        refresh.value = System.currentTimeMillis()
    }

    fun observeReportList(owner: LifecycleOwner, observer: (ReportDetailList?) -> Unit) =
        reportList.observe(owner) { observer(it) }

    fun observeRefresh(owner: LifecycleOwner, observer: (Long?) -> Unit) = refresh.observe(owner) { observer(it) }

    fun showCurrentReports() = show(false)

    fun showAllReports() = show(true)

    private fun show(all: Boolean) {
        reportList.value?.all = all
        refresh.value = System.currentTimeMillis()
    }
}
