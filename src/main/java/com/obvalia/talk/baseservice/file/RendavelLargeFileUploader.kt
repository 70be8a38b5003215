package com.obvalia.talk.baseservice.file

import android.os.Handler
import android.os.Looper
import com.obvalia.network.largefileupload.UploadResult
import com.obvalia.network.largefileupload.UploadTask
import com.obvalia.network.largefileupload.Uploader
import org.json.JSONObject

/**
 * Uploads files and videos to the upload host: a file to "/upload/file" (at most 100 MB), a
 * video to "/upload/video" (at most 500 MB). The second argument goes along as the form field
 * "type". The answer's "url" and "uri" make the [UploadResult].
 */
class RendavelLargeFileUploader private constructor() {

    interface OnVideoUploadListener {
        fun onVideoCompressProgress(progress: Float)

        fun onSuccess(result: UploadResult)

        fun onProgress(total: Int, progress: Int)

        fun onFailure(e: Exception)
    }

    private val fileUploader = Uploader(PATH_FILE, MAX_FILE_SIZE)
    private val videoUploader = Uploader(PATH_VIDEO, MAX_VIDEO_SIZE)

    fun upload(path: String?, type: Any?, listener: Uploader.OnUploadListener?): UploadTask {
        return fileUploader.upload(path, fieldsOf(type), listener)
    }

    /**
     * The video goes up as recorded: there is no transcoder here, so compression reports
     * complete at once.
     */
    fun uploadVideo(path: String?, type: Any?, listener: OnVideoUploadListener?): UploadTask {
        if (listener != null) {
            mainHandler.post { listener.onVideoCompressProgress(1f) }
        }
        return videoUploader.upload(path, fieldsOf(type), object : Uploader.OnUploadListener {
            override fun onProgress(uploaded: Int, total: Int) {
                listener?.onProgress(total, uploaded)
            }

            override fun onSuccess(result: UploadResult) {
                listener?.onSuccess(result)
            }

            override fun onFailure(e: Exception) {
                listener?.onFailure(e)
            }
        })
    }

    private fun fieldsOf(type: Any?): JSONObject {
        val fields = JSONObject()
        if (type != null) {
            fields.put("type", type.toString())
        }
        return fields
    }

    companion object {
        private const val PATH_FILE = "/upload/file"
        private const val PATH_VIDEO = "/upload/video"
        private const val MAX_FILE_SIZE = 100L * 1024 * 1024
        private const val MAX_VIDEO_SIZE = 500L * 1024 * 1024
        private val mainHandler = Handler(Looper.getMainLooper())
        private val sInstance by lazy { RendavelLargeFileUploader() }

        @JvmStatic
        fun getInstance(): RendavelLargeFileUploader = sInstance
    }
}
