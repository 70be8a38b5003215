package com.rendavel.classroom.newroom.operation

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

/**
 * The lesson's classroom help (/classroom/help/info): among it how many pictures sent in the
 * classroom are still checked ("pending"). A picture is checked with /classroom/help/image/check;
 * once released, answers still coming are dropped.
 */
class ClassRoomHelpOperation {
    private val pendingCount = MutableLiveData<Int>()
    private var helpInfo: JSONObject? = null
    private var lessonId = 0L
    private var released = false

    fun init() {
        helpInfo = null
        released = false
    }

    fun loadHelpInfo(lessonId: Long) {
        this.lessonId = lessonId
        HttpTaskBuilder("/classroom/help/info")
            .addParam("lessonid", lessonId)
            .setListener { task ->
                if (released || !task.result.success) {
                    return@setListener
                }
                val ent = task.result.data?.optJSONObject("ent") ?: return@setListener
                helpInfo = ent
                pendingCount.postValue(ent.optInt("pending"))
            }.execute()
    }

    /**
     * Null until the help info has come.
     */
    fun getHelpInfo(): JSONObject? = helpInfo

    fun observePendingCount(owner: LifecycleOwner, observer: (Int) -> Unit) {
        pendingCount.observe(owner) { observer(it) }
    }

    /**
     * [callback] hears whether the picture at [url] passed; a refusal is shown as a toast.
     */
    fun checkImage(activity: Activity, url: String?, callback: (Boolean) -> Unit) {
        HttpTaskBuilder("/classroom/help/image/check")
            .addParam("lessonid", lessonId)
            .addParam("url", url)
            .setLifecycleOwner(activity as? LifecycleOwner)
            .setListener { task ->
                if (released) {
                    return@setListener
                }
                if (!task.result.success) {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
                val ent = task.result.data?.optJSONObject("ent")
                callback(task.result.success && ent?.optBoolean("ok") == true)
            }.execute()
    }

    fun release() {
        released = true
        helpInfo = null
    }
}
