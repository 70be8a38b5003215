package com.obvalia.talk.baseservice.file

import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.UploadTask
import org.json.JSONObject

/**
 * Uploads pictures to "/upload/photo" as a multipart form; the answer carries "tiny" and
 * "origin", each with "url" and "uri".
 */
class RendavelPhotoUploader {

    fun upload(params: Map<String, Any?>, files: ArrayList<HttpEngine.UploadFile>, callback: (HttpTask) -> Unit): HttpTask {
        return UploadTask(PATH, null, files, JSONObject(params), HttpTask.Listener { callback(it) }).execute()
    }

    private companion object {
        const val PATH = "/upload/photo"
    }
}
