package com.obvalia.talk.baseservice.query

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.DownloadTask
import com.obvalia.network.HttpTask
import org.json.JSONObject

/**
 * Builds and starts one request: a JSON object posted to a path of the api host
 * ([ServerUrlUtil]), or with type "download" a file fetched to a local path. A task bound to a
 * lifecycle owner is cancelled, and its listener never called, once the owner is destroyed.
 */
class HttpTaskBuilder(private val path: String) {

    private val params = JSONObject()
    private var owner: LifecycleOwner? = null
    private var listener: HttpTask.Listener? = null
    private var useCache = false
    private var type: String? = null
    private var filePath: String? = null

    /**
     * A null value is sent as JSON null.
     */
    fun addParam(key: String, value: Any?): HttpTaskBuilder {
        params.put(key, if (value == null) JSONObject.NULL else JSONObject.wrap(value) ?: value.toString())
        return this
    }

    /**
     * Adds every field of the object to the request.
     */
    fun setParams(json: JSONObject?): HttpTaskBuilder {
        json?.keys()?.forEach { key -> params.put(key, json.opt(key)) }
        return this
    }

    fun setLifecycleOwner(owner: LifecycleOwner?): HttpTaskBuilder {
        this.owner = owner
        return this
    }

    fun setListener(listener: HttpTask.Listener?): HttpTaskBuilder {
        this.listener = listener
        return this
    }

    /**
     * true keeps the answer in the task cache, so that it stands in when the network fails.
     */
    fun setFlag(cache: Boolean): HttpTaskBuilder {
        useCache = cache
        return this
    }

    /**
     * "download" fetches the url into the file given by [setFilePath].
     */
    fun setType(type: String): HttpTaskBuilder {
        this.type = type
        return this
    }

    fun setFilePath(filePath: String): HttpTaskBuilder {
        this.filePath = filePath
        return this
    }

    fun execute(): HttpTask {
        val url = ServerUrlUtil.buildUrl(path)
        val task = if (TYPE_DOWNLOAD == type) {
            DownloadTask(url, null, filePath, null)
        } else {
            HttpTask(url, null, params, null)
        }
        task.setUseCache(useCache)
        val owner = owner
        if (owner == null) {
            task.setListener(listener)
            return task.execute()
        }
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            task.cancel()
            return task
        }
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                task.cancel()
            }
        }
        val userListener = listener
        task.setListener { finished ->
            lifecycle.removeObserver(observer)
            userListener?.onTaskFinish(finished)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(observer)
        } else {
            mainHandler.post { lifecycle.addObserver(observer) }
        }
        return task.execute()
    }

    companion object {
        private const val TYPE_DOWNLOAD = "download"
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * The lifecycle owner behind a context (an activity, also through context wrappers), or
         * null.
         */
        @JvmStatic
        fun ownerOf(context: Context?): LifecycleOwner? {
            var c = context
            while (c != null) {
                if (c is LifecycleOwner) {
                    return c
                }
                c = (c as? ContextWrapper)?.baseContext
            }
            return null
        }
    }
}
