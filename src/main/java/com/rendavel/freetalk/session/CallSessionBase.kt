/*
 * Runs a call session through an RTC engine and tracks its status, timing and teardown. Subclasses
 * set the engine, room, host activity and session params, then call joinRoom. RTC callbacks
 * (onJoinRoom, onPeerEnter) and server messages (handleMessage) drive setStatus, which moves the
 * status timers, starts or stops CallService and records the connect and close timestamps. One
 * Handler-posted runnable sends a room tick every 30 s while connected, and closes the session
 * when any other status outlives its timeout. Listeners are told of status changes, readiness and
 * close requests, and close() stops telephony listening, the whiteboard and the RTC room.
 */
package com.rendavel.freetalk.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.SurfaceView
import androidx.annotation.CallSuper
import androidx.annotation.RequiresApi
import cn.cydevex.gray.FunctionGray
import com.rendavel.freetalk.interfaces.Session
import com.rendavel.freetalk.interfaces.SessionEventHandler
import com.rendavel.freetalk.model.FreeTalkWhiteBoardManager
import com.rendavel.freetalk.model.NetworkQuality
import com.rendavel.freetalk.model.RoomInfo
import com.rendavel.freetalk.model.SessionCloseInfo
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.operation.CallOperation
import com.rendavel.freetalk.service.CallService
import com.rendavel.freetalk.utils.LogUtil
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.rtc.RTCHelper
import com.rendavel.rtc.rtc.model.RtcEngineOptions
import com.rendavel.rtc.rtc.model.VideoProfile
import com.rendavel.rtc.utils.SdkLogUploadHelper
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.course.base.CoursePurchase
import com.obvalia.image.MemberInfo
import com.obvalia.network.ThreadPool
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

/**
 * Before calling joinRoom, subclasses must set the room info. joinRoom dereferences roomInfo
 * without a check and reports an internal-error close when the engine or host activity is missing.
 */
abstract class CallSessionBase(
    private val callType: Int,
    initialServicer: ServicerProfile?,
    private val peerInfo: MemberInfo,
) : Session, SessionEventHandler {

    companion object {
        /**
         * This one value is both the delay before the first tick after connecting and the period
         * between later ticks.
         */
        private const val TICK_INTERVAL_MS = 30_000L
        private const val LOG_UPLOAD_DELAY_MS = 1_000L
    }

    /**
     * A copy-on-write set lets a listener add or remove listeners while a notification loop is
     * running, and it ignores duplicate registrations.
     */
    private val sessionListeners: MutableSet<Session.SessionListener> = CopyOnWriteArraySet()

    private val createTimeMillis = System.currentTimeMillis()
    /**
     * This starts at the callType constructor argument and is never changed here, so
     * getDurationSeconds always subtracts from that starting value.
     */
    private var totalMinutes = callType
    private var sessionToken: String? = getSessionToken()
    private var sessionId: String? = getSessionId()
    private var sessionTime: Long = getCallId()
    private var servicerProfile: ServicerProfile? = initialServicer
    private var hostActivity: Activity? = null
    private var coursePurchase: CoursePurchase? = null

    private var rtcEngine: RTCEngine? = null
    private var roomInfo: RoomInfo? = null

    private var status: SessionStatus = SessionStatus.kClosed
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the session must
     * be built on a looper thread. The timeout checker and the log upload run there.
     */
    private val handler = Handler()

    private var localView: SurfaceView? = null
    private var remoteView: SurfaceView? = null
    private var localVideoEnabled = false
    private var remoteVideoEnabled = false
    private var speakerEnabled = false
    private var recordingEnabled = false

    /** Wall-clock time when the session first connected; 0 if never */
    private var connectTimeMillis: Long = 0L
    /** Wall-clock time when session closed; 0 if still open */
    private var closeTimeMillis: Long = 0L
    private var maxMembers: Int = 0
    /** Number of room-connect ticks sent so far */
    private var tickCount = 0
    private var reconnectCount = 0
    /** Last RTC error message, used to populate close reason on timeout */
    private var lastErrorMessage: String? = null

    /** True after [onJoinRoom] fires */
    private var joinedRoom = false
    /** True once the peer has entered */
    private var peerEntered = false

    private val whiteBoardManager = FreeTalkWhiteBoardManager()

    /**
     * - Connected  → drives per-room tick requests
     * - Otherwise  → re-checks the status deadline and closes the session once it expired
     */
    private val timeoutChecker = object : Runnable {
        // The runnable re-posts itself, so only one copy should be queued at a time; every place
        // that posts it first removes pending callbacks.
        override fun run() {
            when {
                // startRoomTick posts this runnable again 30 s later, so while the status stays
                // connected the ticks repeat.
                SessionStatus.kConnected == getCurrentStatus() -> startRoomTick()
                // A status with no positive timeout stops the checker until the next setStatus
                // call. Whether the deadline has passed is decided by SessionStatus itself.
                getCurrentStatus().timeout > 0L -> {
                    if (getCurrentStatus().isTimeout) dispatchTimeoutClose()
                    else handler.postDelayed(this, getCurrentStatus().timeout)
                }
            }
        }
    }

    /**
     * This is looked up once from the application context and is used to register and unregister
     * call-state listening.
     */
    private val telephonyManager =
        BaseApp.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /**
     * At most one of the two listeners is non-null, chosen by SDK level. The register and
     * unregister methods branch on the same SDK check, so the `!!` only applies to the non-null
     * one.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private val palCallStateListener: PalCallStateListener? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PalCallStateListener() else null

    @Suppress("DEPRECATION")
    private val phoneStateListener: PhoneStateListener? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            object : PhoneStateListener() {
                @Deprecated("Deprecated in API")
                override fun onCallStateChanged(state: Int, incomingNumber: String) {
                    super.onCallStateChanged(state, incomingNumber)
                    // Only the return to idle matters here, that is, the end of a phone call that
                    // interrupted the session.
                    if (state == TelephonyManager.CALL_STATE_IDLE) onPhoneCallEnded()
                }
            }
        else null

    @RequiresApi(Build.VERSION_CODES.S)
    private inner class PalCallStateListener : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            if (state == TelephonyManager.CALL_STATE_IDLE) onPhoneCallEnded()
        }
    }

    /**
     * This is the number of whole seconds since this object was created; for example, 90,500 ms
     * after creation it returns 90.
     */
    override fun getUserId() = (System.currentTimeMillis() - createTimeMillis) / 1000
    override fun getCallId() = sessionTime

    override fun getRoomId() = getRoomInfo()?.id ?: 0L

    /**
     * Connected seconds are turned into whole minutes and taken from the starting value; for
     * example, with callType 30 and 150 s connected it returns 30 - 2 = 28.
     */
    override fun getDurationSeconds(): Int = totalMinutes - getCallType() / 60

    override fun getCallType(): Int {
        // Before the first connect it returns 0. After close the end is frozen at closeTimeMillis,
        // so the value stops growing; for example, a connect at 10,000 ms and a close at 135,000
        // ms give 125.
        if (connectTimeMillis <= 0L) return 0
        val endMillis = if (closeTimeMillis > 0L) closeTimeMillis else System.currentTimeMillis()
        return ((endMillis - connectTimeMillis) / 1_000L).toInt()
    }

    override fun getPurchase() = coursePurchase

    override fun isVideoEnabled() = false

    override fun startRing() {
        remoteView = null
    }

    override fun stopRing() {
        localView = null
    }

    override fun getCallDirection() = maxMembers

    override fun isOnline() = speakerEnabled

    override fun getSessionToken() = sessionToken
    override fun getSessionId() = sessionId
    override fun getPeer() = peerInfo
    override fun isConnected() = localVideoEnabled
    override fun isRinging() = remoteVideoEnabled

    override fun getRoomInfo() = roomInfo
    override fun getWhiteBoardManager() = whiteBoardManager
    override fun getServicerProfile() = servicerProfile
    override fun getStatus() = status
    override fun getLocalView() = localView
    override fun getRemoteView() = remoteView

    fun enableLocalVideo(activity: Activity, enable: Boolean) {
    }

    fun enableLocalAudio(activity: Activity, enable: Boolean) {
    }

    // A caller session only starts a call and a callee session only answers one; the other
    // action does nothing.
    override fun startCall(activity: Activity, bVideo: Boolean) {}
    override fun joinCall(activity: Activity, bVideo: Boolean) {}

    override fun addSessionListener(listener: Session.SessionListener) {
        // Listeners that are added are told of every later status change, readiness, quality
        // change and close request until they are removed.
        sessionListeners.add(listener)
    }

    override fun removeSessionListener(listener: Session.SessionListener) {
        sessionListeners.remove(listener)
    }

    // =========================================================================
    // Internal notify helpers
    // =========================================================================

    fun notifyListenersReady() = sessionListeners.forEach { it.onSessionReady() }

    /**
     * This does not close the session itself. It only forwards the close code, message and
     * category to each listener's onError.
     */
    fun notifyClosed(errorCode: Int, errorMessage: String?, category: Int) {
        sessionListeners.forEach { it.onError(errorCode, errorMessage, category) }
    }

    private fun notifyListenersConnected() = sessionListeners.forEach { it.onSessionUpdated() }

    // =========================================================================
    // Status management
    // =========================================================================

    @CallSuper
    override fun setStatus(s: SessionStatus?) {
        // Setting the same status again is ignored, so it does not restart the timeout, add a
        // reconnect or notify listeners.
        if (s == null || status == s) return

        // The pending checker belongs to the old status. Removing it first stops the old deadline
        // from closing the session under the new status.
        handler.removeCallbacks(timeoutChecker)
        status = s
        // Each separate entry into reconnecting is counted, and dispatchTimeoutClose later reports
        // that count.
        if (SessionStatus.kReconnecting == s) reconnectCount++
        s.setStartTime()

        // Listeners get onSessionUpdated on every real status change, including the change to
        // closed.
        notifyListenersConnected()

        if (SessionStatus.kConnected == s) {
            // The first tick is sent right away, and startRoomTick also queues the checker for the
            // next one.
            startRoomTick()
            // The foreground CallService only runs for global builds, and only when a host
            // activity was set.
            if (hostActivity != null && BaseApp.isGlobalBuild()) {
                hostActivity!!.startService(Intent(hostActivity, CallService::class.java))
            }
            // Record the connect time the first time the session connects
            if (0L == connectTimeMillis) {
                connectTimeMillis = System.currentTimeMillis()
            }
        } else {
            if (hostActivity != null && BaseApp.isGlobalBuild()) {
                hostActivity!!.stopService(Intent(hostActivity, CallService::class.java))
            }
            // This arms the checker for the new status's deadline. When the deadline passes,
            // dispatchTimeoutClose asks the listeners to close.
            if (status.timeout > 0L) {
                handler.postDelayed(timeoutChecker, status.timeout)
            }
        }

        if (SessionStatus.kClosed == s) {
            // This freezes the end time that getCallType and getDurationSeconds use.
            closeTimeMillis = System.currentTimeMillis()
        }
    }

    // =========================================================================
    // State flags (callable by subclasses)
    // =========================================================================

    protected fun setLocalVideoEnabled(enabled: Boolean) {
        localVideoEnabled = enabled
    }

    protected fun setRemoteVideoEnabled(enabled: Boolean) {
        LogUtil.logDebug("mIsRemoteVideoEnabled: $remoteVideoEnabled, enable: $enabled")
        // An unchanged value returns early, so the engine is only called when the flag really
        // flips.
        if (remoteVideoEnabled == enabled) return
        remoteVideoEnabled = enabled
        // The new flag is passed as the mute argument for the peer's id.
        rtcEngine?.setRemoteMute(peerInfo.getId(), enabled)
    }

    protected fun setSpeakerEnabled(enabled: Boolean) {
        speakerEnabled = enabled
    }

    protected fun setRecordingEnabled(enabled: Boolean) {
        recordingEnabled = enabled
    }

    // =========================================================================
    // Connected-state helper
    // =========================================================================

    /**
     * Marks that a peer has entered and transitions to [SessionStatus.kConnected]
     * once [joinedRoom] is also true.
     */
    private fun updateConnectedState(peerJustJoined: Boolean) {
        // In this class peerEntered and joinedRoom are only ever set to true. Once both are set,
        // any later call asks for the connected status, and setStatus ignores it if that status is
        // already current.
        if (peerJustJoined) peerEntered = true
        if (joinedRoom && peerEntered) setStatus(SessionStatus.kConnected)
    }

    // =========================================================================
    // RTC engine helpers
    // =========================================================================

    protected fun setRtcEngine(engine: RTCEngine?) {
        rtcEngine = engine
    }

    protected fun setRoomInfo(info: RoomInfo?) {
        roomInfo = info
    }

    protected fun setHostActivity(activity: Activity?) {
        hostActivity = activity
    }

    protected fun setCoursePurchase(purchase: CoursePurchase?) {
        coursePurchase = purchase
    }

    protected fun setSessionParams(
        callId: Long,
        sessionToken: String?,
        sessionId: String?,
    ) {
        // This overwrites the values the fields got at construction. getCallId and the token and
        // id getters return these afterwards.
        sessionTime = callId
        this.sessionToken = sessionToken
        this.sessionId = sessionId
    }

    protected fun getRtcEngine() = rtcEngine
    protected fun getCurrentStatus() = status
    protected fun isLocalVideoEnabled() = localVideoEnabled
    protected val peerInfoInternal get() = peerInfo
    protected fun getHandler() = handler
    protected val roomInfoInternal get() = roomInfo
    protected fun getCoursePurchase() = coursePurchase

    // =========================================================================
    // Room-tick timer
    // =========================================================================

    private fun startRoomTick() {
        // Removing callbacks before posting keeps a single checker queued, even when a tick comes
        // both from setStatus and from the checker itself.
        handler.removeCallbacks(timeoutChecker)
        handler.postDelayed(timeoutChecker, TICK_INTERVAL_MS)
        if (roomInfo != null) {
            // Each request carries the running tick index, which starts at 0, and the seconds
            // connected so far. A true result asks the listeners to close with the tick-response
            // code.
            CallOperation.tickRoom(
                roomInfo!!,
                tickCount,
                getCallType(),
            ) { result ->
                if (result) {
                    notifyClosed(SessionCloseInfo.kCodeCloseByTickResponse, null, SessionCloseInfo.kCateSession)
                }
            }
            // The counter only advances when a request was actually sent, so ticks made without
            // room info do not use up an index.
            tickCount++
        }
    }

    // =========================================================================
    // Telephony helpers
    // =========================================================================

    private fun registerPhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, the permission prompt needs an activity in the foreground.
            // With no foreground activity, listening only starts if the permission was already
            // granted.
            val host = RendaVelBaseActivity.getFrontActivity()
            if (host != null) {
                PermissionUtil.requestPermission(
                    host, "android.permission.READ_PHONE_STATE",
                    { granted ->
                        if (granted) {
                            // The callbacks are delivered on the thread-pool executor, so
                            // onPhoneCallEnded runs off the handler thread on these SDK levels.
                            telephonyManager.registerTelephonyCallback(
                                ThreadPool.getExecutor(),
                                palCallStateListener!!,
                            )
                        }
                    }, null,
                )
            } else {
                val app = BaseApp.instance()
                if (PermissionUtil.hasPermission(app!!, "android.permission.READ_PHONE_STATE")) {
                    telephonyManager.registerTelephonyCallback(
                        ThreadPool.getExecutor(),
                        palCallStateListener!!,
                    )
                }
            }
        } else {
            @Suppress("DEPRECATION")
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    /**
     * Subclasses may override this. The base version only acts while an engine is attached.
     */
    open fun onPhoneCallEnded() {
        if (rtcEngine != null) {
            LogUtil.logDebug("挂断手机电话：设置RTCEngine：setSpeakerOn")
            rtcEngine?.hasAudioFocus()
            rtcEngine?.setMute(true)
        }
    }

    private fun unregisterPhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This uses the same SDK split as registration; on Android 12 and later it assumes the
            // callback object exists.
            telephonyManager.unregisterTelephonyCallback(palCallStateListener!!)
        } else {
            @Suppress("DEPRECATION")
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
    }

    // =========================================================================
    // Session.connect / joinRoom
    // =========================================================================

    override fun connect() {
        if (rtcEngine == null) return
        // Without an engine this does nothing.
        rtcEngine?.toggleEnabled()
    }

    /**
     * Registers the phone-call listener and initialises the RTC SDK; once that
     * succeeds, wires up event callbacks, binds the surface views and joins the RTC room.
     */
    protected fun joinRoom() {
        // Call-state listening is registered before the engine check, so it starts even when the
        // join fails below.
        registerPhoneStateListener()
        LogUtil.logDebug("joinRoom room id: ${roomInfo!!.id}")

        if (rtcEngine != null && hostActivity != null) {
            // The camera is treated as rotated when the device model is in the online config's
            // list, and computer mode is only turned on for a global build in a freeform window.
            val options = RtcEngineOptions.Builder(hostActivity!!, 2)
                .setOrientation(2)
                .setUserId(AccountImpl.instance().getUserId())
                .setRoomId(getRoomId())
                .setUserName(AccountImpl.instance().getNickName())
                .setCameraRotated(
                    OnlineConfig.getInstance().cameraRotateDevices.contains(Build.MODEL),
                )
                .setUseRendaVelCameraEngine(false)
                .setComputerMode(
                    RTCHelper.isHuaweiFreeform(hostActivity) && BaseApp.isGlobalBuild(),
                )
                .setDataCollectedCallback(null)
                .setSuperviseMode(false)
                .resetLocalSurface(
                    FunctionGray.isEnabled("classroom_reset_local_surface", false),
                )
                .build()

            // The room key is used as the SDK log path, so this also needs roomInfo to be set.
            rtcEngine?.setLogPath(getRoomInfo()!!.key)

            // The SDK starts asynchronously. If it fails, nothing else happens here, and the
            // session stays in its current status until that status's timeout, if it has one, asks
            // for a close.
            rtcEngine?.initSdk(options) { success ->
                if (success) {
                    rtcEngine?.setMute(true)
                    // Registering this object is what routes onJoinRoom, onPeerEnter, onError and
                    // onNetworkQuality to the session. onLeaveRoom removes it again.
                    rtcEngine?.addEventHandler(this)
                    // The speaker is set from localVideoEnabled, not from speakerEnabled.
                    rtcEngine?.setSpeakerOn(localVideoEnabled)
                    bindSurfaceViews()
                    rtcEngine!!.setVideoProfile(VideoProfile.VIDEO_PROFILE_360X360)
                    // The join uses the account's user id together with the room id and key.
                    // Success arrives later through onJoinRoom.
                    rtcEngine?.joinRoom(
                        AccountImpl.instance().getUserId(),
                        roomInfo!!.id,
                        "",
                        roomInfo!!.key,
                    )
                }
            }
        } else {
            // With no engine or no host activity, the listeners are asked to close with an
            // internal-error code.
            notifyClosed(
                SessionCloseInfo.kCodeClientInternalError,
                "mRTCEngine is null when join room",
                SessionCloseInfo.kCateSession,
            )
        }
    }

    private fun bindSurfaceViews() {
        // The engine's surfaces are bound before joining, so the views are ready when media
        // starts.
        localView = rtcEngine?.getLocalSurface()
        rtcEngine?.setLocalSurface(localView)
        remoteView = rtcEngine?.getLocalSurface()
        rtcEngine?.setRemoteView(remoteView, peerInfo.getId())
    }

    private fun dispatchTimeoutClose() {
        var code = SessionCloseInfo.kCodeOtherTimeout
        var category = SessionCloseInfo.kCateSession
        var errorMsg: String? = null

        // The close code depends on which status timed out; any other status uses the generic
        // timeout code with the session category.
        when (status) {
            SessionStatus.kWaitingCallAnswer,
            SessionStatus.kReceivedCall,
            -> code = SessionCloseInfo.kCodeWaitAnswerTimeout

            SessionStatus.kConnecting -> {
                // A connecting status that follows at least one reconnect is reported under the
                // RTC category, with the last error message. A first-time connect timeout gets its
                // own code.
                if (reconnectCount > 0) {
                    code = reconnectCount
                    category = SessionCloseInfo.kCateRTC
                    errorMsg = lastErrorMessage
                } else {
                    code = SessionCloseInfo.kCodeConnectTimeout
                }
            }

            SessionStatus.kReconnecting -> {
                code = reconnectCount
                category = SessionCloseInfo.kCateRTC
                errorMsg = lastErrorMessage
            }

            else -> {}
        }

        notifyClosed(code, errorMsg, category)
    }

    // =========================================================================
    // RTC event callbacks  (SessionEventHandler)
    // =========================================================================

    override fun onNetworkQuality(userId: Long, uid: Long, txQuality: Int, rxQuality: Int) {
        sessionListeners.forEach {
            // Listeners get the larger of the send and receive values; for example, tx 2 and rx 5
            // pass 5 to NetworkQuality.fromValue.
            it.onNetworkQualityChanged(NetworkQuality.fromValue(txQuality.coerceAtLeast(rxQuality)))
        }
    }

    override fun onError(recoverable: Boolean, errCode: Int, errMsg: String?) {
        LogUtil.logInfo("errCode: $errCode, errMsg: $errMsg")
        // Every error message is kept, even for codes not mapped below, so a later timeout close
        // can report it.
        lastErrorMessage = errMsg
        // These codes are turned into EventBus events for other components; any other code is only
        // logged and stored.
        when (errCode) {
            -1 -> EventBus.getDefault().post(Event(Session.EventType.kStartCallWhenOnTelephone))
            1018 -> EventBus.getDefault().post(Event(Session.EventType.kAudioRecordPermissionDenied))
            1001, 1002 -> EventBus.getDefault().post(Event(Session.EventType.kAudioDeviceDown))
            1019 -> EventBus.getDefault().post(Event(Session.EventType.kAudioDeviceSilence))
        }
    }

    override fun onJoinRoom() {
        joinedRoom = true
        // A rejoin while reconnecting goes straight back to connected without waiting for the
        // peer. Otherwise both the join and the peer are needed.
        if (SessionStatus.kReconnecting == status) {
            setStatus(SessionStatus.kConnected)
        } else {
            updateConnectedState(peerJustJoined = false)
        }
        // The peer is told of the join on every call, whatever the status.
        CallOperation.notifyPeerIn(getRoomId())
    }

    override fun onPeerEnter(peerId: Int) {
        // The SDK gives the id as a signed Int, so it is widened as unsigned; for example, peerId
        // -1 becomes 4294967295 before it is compared with the peer's id.
        LogUtil.logDebug("peerId : ${peerId.toLong() and 0xFFFFFFFFL}, mStatus: $status")
        if (peerInfo.getId() != (peerId.toLong() and 0xFFFFFFFFL)) {
            LogUtil.logDebug("maybe is the record peer , ignore it")
            return
        }
        // In connecting or waiting-for-answer, the peer's arrival alone is enough to connect, and
        // the joinedRoom flag is skipped.
        val isPreReadyState = SessionStatus.kConnecting == status ||
            SessionStatus.kWaitingCallAnswer == status
        if (isPreReadyState) {
            if (SessionStatus.kWaitingCallAnswer == status) {
                LogUtil.logDebug("peer enter before received call answer")
            }
            setStatus(SessionStatus.kConnected)
        } else {
            updateConnectedState(peerJustJoined = true)
        }
    }

    override fun onLeaveRoom() {
        if (rtcEngine != null) {
            // The engine is detached here. After this, the engine-guarded code in close, connect
            // and onPhoneCallEnded does nothing.
            rtcEngine?.removeEventHandler(this)
            rtcEngine = null
        }
    }

    private fun scheduleLogUpload(s: SessionStatus?) {
        // The SDK log is uploaded when the session closes while still connecting before any room
        // join, or after fewer than 120 connected seconds; for example, 119 s uploads and 120 s
        // does not.
        val shouldUpload =
            (SessionStatus.kConnecting == s && !joinedRoom) ||
                (SessionStatus.kConnected == s && getCallType() < 2 * 60)

        if (shouldUpload) {
            // The upload runs 1 s later on the handler thread. The log path is read now, while the
            // engine is still set.
            val logPath = rtcEngine?.getLogPath()
            handler.postDelayed({
                SdkLogUploadHelper.uploadLogFiles(logPath)
            }, LOG_UPLOAD_DELAY_MS)
        }
    }

    // =========================================================================
    // Action: close
    // =========================================================================

    @CallSuper
    override fun close() {
        // The checker is removed first, so no tick or timeout close fires while teardown is
        // running.
        handler.removeCallbacks(timeoutChecker)
        whiteBoardManager.close()
        unregisterPhoneStateListener()
        // If the remote-video flag was set, clearing it also calls setRemoteMute for the peer once
        // more.
        setRemoteVideoEnabled(false)
        setMicMuted(false)

        // The previous status is captured because setStatus(kClosed) replaces it, and
        // scheduleLogUpload decides from the status the session closed from.
        val s = status
        // This also stops CallService on global builds and stamps closeTimeMillis, so getCallType
        // reads the final connected time.
        setStatus(SessionStatus.kClosed)

        if (rtcEngine != null) {
            scheduleLogUpload(s)
            // Leaving the room needs roomInfo to be set. The engine reference is cleared later, in
            // onLeaveRoom.
            rtcEngine?.leaveRoom(roomInfo!!.id, null)
            localView = null
        }
    }

    // =========================================================================
    // Message handler
    // =========================================================================

    @CallSuper
    override fun handleMessage(type: Int, data: JSONObject?): Boolean {
        LogUtil.logDebug("type: $type, data: $data")
        // The return value is true when this class handled the message type, so subclasses can
        // call super first and only handle what is left.
        return when (type) {
            1003 -> {
                // A close pushed by the server is forwarded with its prompt text, unless the
                // session is already closed.
                if (SessionStatus.kClosed != status) {
                    notifyClosed(
                        SessionCloseInfo.kCodeCloseByServer,
                        data?.optString("prompt"),
                        SessionCloseInfo.kCateSession,
                    )
                }
                true
            }
            1005 -> {
                // This marks the peer as present and connects only if the room join has also
                // completed.
                updateConnectedState(peerJustJoined = true)
                true
            }
            1006 -> {
                // Both remote-video messages update the flag and then report readiness to the
                // listeners.
                setRemoteVideoEnabled(true)
                notifyListenersReady()
                true
            }
            1007 -> {
                setRemoteVideoEnabled(false)
                notifyListenersReady()
                true
            }
            // Whiteboard messages with no data are not handled. Missing JSON keys fall back to
            // org.json defaults: empty strings and zero numbers.
            1009 -> data?.let {
                whiteBoardManager.handleMessageChangeWhiteBoard(
                    it.optString("url"),
                    it.optLong("lessonid"),
                    it.optLong("pid"),
                )
                true
            } ?: false
            1010 -> data?.let {
                whiteBoardManager.handleMessageAddWhiteBoardDrawInfo(
                    it.optInt("dtype", 0),
                    it.optString("drawinfo"),
                )
                true
            } ?: false
            else -> false
        }
    }
}
