package cn.obvalia.badge.operation

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

object BadgeOperation {
    /**
     * Asks for the picture that shows the badge off (/honour/badge/share/picture {id}; ent.url).
     * A failure is shown as a toast; onFinish runs either way, with the picture's url (null on a failure).
     */
    fun getBadgeSharePicture(activity: Activity?, badgeId: Long, onFinish: (String?) -> Unit) {
        HttpTaskBuilder("/honour/badge/share/picture")
            .addParam("id", badgeId)
            .setLifecycleOwner(activity as? LifecycleOwner)
            .setListener { task ->
                if (!task.result.success) {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
                onFinish(if (task.result.success) task.result.data?.optJSONObject("ent")?.optString("url") else null)
            }
            .execute()
    }
}
