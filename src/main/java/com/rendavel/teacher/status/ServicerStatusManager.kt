package com.rendavel.teacher.status

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.constants.TeacherStatusEventType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

/**
 * The teacher's own service status, the one students see before they call: offline when the
 * teacher has stopped taking calls, busy while a classroom (setBusy) or a live cast the teacher
 * hosts keeps them occupied, online otherwise. Offline is the teacher's choice and the server
 * keeps it: the status is read back at initialize and refreshStatus (/status/getuserstatus
 * {user_id} -> status). Each change of the status is sent to the server
 * (/status/setuserstatus {user_id, status}) and posted on EventBus as
 * TeacherStatusEventType.kBusyStatusUpdateEvent.
 */
class ServicerStatusManager private constructor() {

    @Volatile
    private var offline = false

    @Volatile
    private var busy = false

    @Volatile
    private var hosting = false

    /** The status the server was last told of or answered; null before either. */
    private var reported: ServicerStatus? = null

    companion object {
        private const val LIVE_SERVICE = "/livecast/service/live"
        private val instance = ServicerStatusManager()

        @JvmStatic
        fun getInstance(): ServicerStatusManager {
            return instance
        }
    }

    /**
     * Runs after each login: a new session starts with nothing occupying the teacher and takes
     * the offline choice from the server.
     */
    fun initialize() {
        busy = false
        hosting = false
        reported = null
        refreshStatus()
    }

    /**
     * Reads the status the server keeps, then sends it back if the teacher's state here differs.
     */
    fun refreshStatus() {
        val account = AccountHelper.instance.account2
        if (!account.isLogin()) {
            return
        }
        HttpTaskBuilder("/status/getuserstatus")
            .addParam("user_id", account.getUserId())
            .setListener { task ->
                if (task.result.success) {
                    val status = ServicerStatus.fromValue(task.result.data.optInt("status"))
                    offline = status == ServicerStatus.kOffline
                    reported = status
                    validate()
                }
            }
            .execute()
    }

    fun isOffline(): Boolean {
        return offline
    }

    fun setOffline(offline: Boolean) {
        this.offline = offline
        validate()
    }

    fun isBusy(): Boolean {
        return busy || hosting
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
        validate()
    }

    fun getStatus(): ServicerStatus {
        return when {
            offline -> ServicerStatus.kOffline
            busy || hosting -> ServicerStatus.kBusy
            else -> ServicerStatus.kOnline
        }
    }

    /**
     * Takes the live-cast hosting state anew and, when the status has changed, tells the server
     * and the screens.
     */
    fun validate() {
        hosting = if (RouterConstants.tryRoute(LIVE_SERVICE, "livecast")) {
            (ARouter.getInstance().build(LIVE_SERVICE).navigation() as? LiveCastService)?.isHostingLiveCast() ?: false
        } else {
            false
        }
        val status = getStatus()
        synchronized(this) {
            if (status == reported) {
                return
            }
            reported = status
        }
        val account = AccountHelper.instance.account2
        if (account.isLogin()) {
            HttpTaskBuilder("/status/setuserstatus")
                .addParam("user_id", account.getUserId())
                .addParam("status", status.value())
                .execute()
        }
        EventBus.getDefault().post(Event(TeacherStatusEventType.kBusyStatusUpdateEvent))
    }
}
