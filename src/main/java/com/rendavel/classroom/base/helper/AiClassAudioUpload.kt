/*
 * Uploads a recorded audio file. uploadAudio checks the source, copies it to a timestamp-named
 * .aac file beside it, and uploads that copy with "filename" and "busstype" fields.
 * onUploadFinished then removes or empties the copy before reporting, either an "audioUrl" Param
 * via onSuccess or a message via onFailure. Checks before the upload fail with code -1, and upload
 * results carry the task's errorCode. The original file is only read, never deleted.
 */
package com.rendavel.classroom.base.helper

import com.rendavel.rtc.callback.RtcCallback
import com.obvalia.log.Param
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.UploadTask
import com.obvalia.utils.FileEx
import java.io.File
import java.io.FileWriter
import org.json.JSONException
import org.json.JSONObject

/**
 * 录音上传逻辑
 * */
object AiClassAudioUpload {

    fun uploadAudio(callback: RtcCallback?, path: String) {
        // A null callback aborts silently before any file work, since no failure could be
        // reported.
        if (callback == null) {
            return
        }
        val origin = File(path)
        if (!origin.exists()) {
            callback.onFailure("classroom", "audio file not exit", -1)
            return
        }

        if (origin.length() == 0L) {
            callback.onFailure("classroom", "audio file size is zero", -1)
            return
        }

        // The copy is named by the current millis, for example 1234.aac in the source's folder;
        // the upload and the later deletion act only on this copy.
        val outAudioFile = File(origin.parentFile, "${System.currentTimeMillis()}.aac")

        try {
            // A false return from FileEx.copy and any thrown error are both reported as failures,
            // with the error's text included in the message.
            val backup = FileEx.copy(origin, outAudioFile)
            if (!backup) {
                callback.onFailure("classroom", "back file failure", -1)
                return
            }
        } catch (e: Throwable) {
            callback.onFailure("classroom", "backup file failure: $e", -1)
            return
        }

        // The copy is checked again for existence and size; if it is missing or empty, the call
        // fails here with -1 and no upload starts.
        if (!outAudioFile.exists()) {
            callback.onFailure("classroom", "audio file not exits", -1)
            return
        }

        if (outAudioFile.length() == 0L) {
            callback.onFailure("classroom", "audio file length is zero", -1)
            return
        }

        val uploadFile: ArrayList<HttpEngine.UploadFile> =
            arrayListOf(HttpEngine.UploadFile(outAudioFile, "data", "audio/amr"))
        val jsonObject = JSONObject()
        try {
            jsonObject.put("filename", outAudioFile.name)
            jsonObject.put("busstype", "rendavel_im_audio")
        } catch (e: JSONException) {
            callback.onFailure("classroom", "error occurred : $e", -1)
            return
        }
        UploadTask("/upload/multiroom/audio", null, uploadFile, jsonObject) {
            onUploadFinished(outAudioFile, callback, "classroom", it)
        }.execute()
    }

    private fun onUploadFinished(
        temp: File,
        callback: RtcCallback,
        model: String,
        task: HttpTask
    ){
        // Cleanup runs first on every outcome; if delete fails, the file is truncated to zero
        // bytes instead, and any error while truncating is only printed.
        if (!temp.delete()) {
            try {
                val fw = FileWriter(temp, false)
                fw.write("")
                fw.flush()
                fw.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        if (task.result.success){
            // Success needs a non-empty "url"; data without one gives "" from optString and goes
            // to onFailure with the raw response.
            val url = task.result.data.optString("url")
            if (url.isNotEmpty()) {
                val param = Param()
                param.put("audioUrl", url)
                callback.onSuccess(param)
            } else {
                callback.onFailure(
                    model,
                    "url is empty: " + task.result.response,
                    task.result.errorCode
                )
            }
        }else{
                // The failure message joins the raw response text with the task's error message.
                callback.onFailure(
                    model,
                    "response invalid:" + task.result.response + ", err: " + task.result.errorMessage(),
                    task.result.errorCode
                )
        }
    }
}
