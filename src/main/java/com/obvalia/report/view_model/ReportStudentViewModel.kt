/*
 * Keeps the student and lesson being reported and sends the report. It also exposes the student's
 * avatar, the name and the typed text length as LiveData for the page. setReportInfo must run
 * before submit or openHistory, because both read the stored student and lesson; until it runs,
 * they see a null student and lesson 0.
 */
package com.obvalia.report.view_model

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obvalia.image.MemberInfo
import com.obvalia.report.view.ReportStudentHistoryActivity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * The report on a student of a lesson: who, how long the text is, and sending it.
 */
class ReportStudentViewModel : RendaVelViewModel() {
    private var student: MemberInfo? = null
    private var lessonId = 0L
    private val avatar = MutableLiveData<String?>()
    private val name = MutableLiveData<String?>()
    /**
     * Starts at 0 so the counter has a value before any text is typed.
     */
    private val contentLength = MutableLiveData(0)

    fun setReportInfo(student: MemberInfo, lessonId: Long) {
        this.student = student
        this.lessonId = lessonId
        avatar.value = student.getAvatarUrl()
        name.value = student.getDisplayName()
    }

    fun observeAvatar(owner: LifecycleOwner, observer: (String?) -> Unit) = avatar.observe(owner) { observer(it) }

    fun observeName(owner: LifecycleOwner, observer: (String?) -> Unit) = name.observe(owner) { observer(it) }

    fun observeContentLength(owner: LifecycleOwner, observer: (Int?) -> Unit) = contentLength.observe(owner) { observer(it) }

    fun setContentLength(length: Int) {
        contentLength.value = length
    }

    /**
     * The result comes back on the listener tied to lifeCycleOwner. A failed result hands its
     * error message to onFailure.
     */
    fun submit(content: String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        HttpTaskBuilder("/report/student/add")
            .addParam("student", student?.getId())
            .addParam("lessonid", lessonId)
            .addParam("content", content)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                if (task.result.success) onSuccess() else onFailure(task.result.errorMessage())
            }
            .execute()
    }

    /**
     * With no student set, the history opens for id 0.
     */
    fun openHistory(context: Context) {
        ReportStudentHistoryActivity.start(context, student?.getId() ?: 0)
    }
}
