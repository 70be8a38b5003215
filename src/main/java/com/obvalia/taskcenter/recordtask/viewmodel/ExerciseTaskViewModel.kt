/*
 * Backs a recording-task screen with four LiveData streams: the task list, upload results, toast
 * messages and an "empty list" flag. loadTaskList builds a fresh RecordTaskList for the current
 * user and status and subscribes this view model to its updates, and each update republishes the
 * empty flag. A recording goes through two steps. First uploadAudio sends the local file; on
 * success it parses the returned uri and remote URL. Then performRecordingTask reports that uri to
 * the server. A failure at either step posts a Toast tagged with the task id, and server success
 * posts an UploadResult.
 */
package com.obvalia.taskcenter.recordtask.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.cydevex.data.list.BaseList
import cn.cydevex.web.IWebBridge
import cn.cydevex.web.VoiceMessageContent

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.recordtask.model.RecordTaskList

import java.io.File

import kotlin.math.ceil

class ExerciseTaskViewModel : RendaVelViewModel(), BaseList.OnListUpdateListener {

    private val taskListLiveData = MutableLiveData<RecordTaskList>()
    private val uploadResultLiveData = MutableLiveData<UploadResult>()
    private val toastLiveData = MutableLiveData<Toast>()
    private val emptyLiveData = MutableLiveData<Boolean>()

    fun getEmptyLiveData(): MutableLiveData<Boolean>{
        return emptyLiveData
    }

    fun getTaskListLiveData(): MutableLiveData<RecordTaskList> {
        return taskListLiveData
    }

    fun getToastLiveData(): MutableLiveData<Toast> {
        return toastLiveData
    }

    fun getUploadResultLiveData(): MutableLiveData<UploadResult> {
        return uploadResultLiveData
    }

    fun loadTaskList(taskStatus: String) {
        taskListLiveData.setValue(
            RecordTaskList(
                AccountImpl.instance().getUserId(),
                taskStatus
            )
        )
        // Registers only after setValue, so the listener is attached to the list object just
        // created for this status.
        taskListLiveData.value?.registerOnListUpdateListener(this)
    }

    fun uploadAudio(recordFile: String, duration: Double, taskId: Long) {
        // The duration is rounded up to whole seconds, so 2.1 becomes 3 and 3.0 stays 3.
        IWebBridge.uploadAudio(null, "rendavel_im_audio", VoiceMessageContent(recordFile, ceil(duration).toInt()).localPath, object: IWebBridge.OnAudioUploaded{
            override fun onUploadSuccess(msg: String) {
                // The local file is deleted only after a successful upload and is kept when the
                // upload fails.
                File(recordFile).delete()
                val content = VoiceMessageContent().parse(msg)

                val uri = content.uri()
                val url = content.remoteUrl
                performRecordingTask(taskId,uri,url)
            }

            override fun onUploadFailure(message: String?) {
                // postValue can be called from any thread, so this callback does not have to run
                // on the main thread.
                toastLiveData.postValue(Toast(taskId, message))
            }

        })
    }
    private fun onUploadTaskPerformed(taskId: Long, url: String, task: HttpTask) {
        if (task.result.success){
            // The URL reported is the remote URL from the upload step, not a value from this
            // server response.
            uploadResultLiveData.postValue(UploadResult(taskId, true, url))
        } else {
            toastLiveData.postValue(Toast(taskId,task.result.errorMessage()))
        }
    }

    fun performRecordingTask(taskId: Long, uri: String, url: String) {
        HttpTaskBuilder("/rtc/generaltask/homework/recording/task/perform")
            .setLifecycleOwner(lifeCycleOwner)
            .addParam("taskid",taskId)
            .addParam("uri",uri)
            .setListener {
                onUploadTaskPerformed(taskId, url,it)
            }.execute()
    }

    // Publishes whether the loaded task list is empty
    override fun onListUpdate() {
        // A list that has not loaded yet counts as zero items, so a null value also publishes
        // true.
        emptyLiveData.postValue((taskListLiveData.value?.itemCount()?:0) == 0)
    }
}
