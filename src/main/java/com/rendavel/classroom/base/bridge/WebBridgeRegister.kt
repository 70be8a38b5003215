/*
 * Connects the lesson page's bridge calls to native handlers, and sends native events back to the
 * page. The classroom code sets one callback per area and then calls register with the page's
 * bridge. Each handler reads its arguments from the incoming Param, using a default for any that
 * is missing, and forwards them to the callback field as it is when the call arrives. Quick
 * answers go through result; later answers go through handle. Events reach the page only after it
 * calls addEventListener, and release clears every field and the shared instance.
 */
package com.rendavel.classroom.base.bridge

import cn.cydevex.web.IWebBridge
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback
import com.rendavel.classroom.base.bridge.callback.AudioMixCallback
import com.rendavel.classroom.base.bridge.callback.AudioSwitchCallback
import com.rendavel.classroom.base.bridge.callback.CameraCallback
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback
import com.rendavel.classroom.base.bridge.callback.OnARSelectedCallback
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback
import com.rendavel.classroom.base.bridge.callback.OptionalFunctionCallback
import com.rendavel.classroom.base.bridge.callback.PanelCallback
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback
import com.rendavel.classroom.base.bridge.callback.RoomCallback
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback
import com.rendavel.face.entity.Effect
import com.rendavel.rtc.callback.RtcCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * The lesson page's calls in group "classroom": each method of the callbacks set here is a handler
 * of the same name, its arguments named in the call's param; a result comes back as "result".
 * The page's "addEventListener" call is kept and answers again with every event sent to the page.
 */
class WebBridgeRegister private constructor() {

    /**
     * The listener the page gave through addEventListener. It is null until then and after
     * release; a later addEventListener replaces it, so events go only to the latest listener.
     */
    private var eventCallback: IWebBridge.Callback? = null

    /**
     * Setters may run before or after register, because handlers read these fields on each call.
     * While a field is null, its result handlers answer with a null result and its handle handlers
     * send no answer.
     */
    private var audioMixCallback: AudioMixCallback? = null
    private var cameraCallback: CameraCallback? = null
    private var panelCallback: PanelCallback? = null
    private var roomCallback: RoomCallback? = null
    private var optionalFunctionCallback: OptionalFunctionCallback? = null
    private var audioSwitchCallback: AudioSwitchCallback? = null
    private var arSelectedCallback: OnARSelectedCallback? = null
    private var remindClassCallback: RemindClassCallback? = null
    private var selectImageCallback: SelectImageCallback? = null
    private var openHelpDialogCallback: OpenHelpDialogCallback? = null
    private var openReportDialogCallback: OpenReportDialogCallback? = null
    private var afterClassInfoCallback: AfterClassInfoCallback? = null
    private var initClassLessonInfoCallback: InitClassLessonInfoCallback? = null
    private var initDragVideoCallback: InitDragVideoCallback? = null
    private var initUserVideoCallback: InitUserVideoCallback? = null
    private var initUserViewCallback: InitUserViewCallback? = null

    fun setAudioMixCallback(callback: AudioMixCallback?) { audioMixCallback = callback }
    fun setCameraCallback(callback: CameraCallback?) { cameraCallback = callback }
    fun setPanelCallback(callback: PanelCallback?) { panelCallback = callback }
    fun setRoomCallback(callback: RoomCallback?) { roomCallback = callback }
    fun setOptionalFunctionCallback(callback: OptionalFunctionCallback?) { optionalFunctionCallback = callback }
    fun setAudioSwitchCallback(callback: AudioSwitchCallback?) { audioSwitchCallback = callback }
    fun setARSelectedCallback(callback: OnARSelectedCallback?) { arSelectedCallback = callback }
    fun setRemindClassCallback(callback: RemindClassCallback?) { remindClassCallback = callback }
    fun setSelectImageCallback(callback: SelectImageCallback?) { selectImageCallback = callback }
    fun setOpenHelpDialogCallback(callback: OpenHelpDialogCallback?) { openHelpDialogCallback = callback }
    fun setOpenReportDialogCallback(callback: OpenReportDialogCallback?) { openReportDialogCallback = callback }
    fun setAfterClassInfoCallback(callback: AfterClassInfoCallback?) { afterClassInfoCallback = callback }
    fun setInitClassLessonInfoCallback(callback: InitClassLessonInfoCallback?) { initClassLessonInfoCallback = callback }
    fun setInitDragVideoCallback(callback: InitDragVideoCallback?) { initDragVideoCallback = callback }
    fun setInitUserVideoCallback(callback: InitUserVideoCallback?) { initUserVideoCallback = callback }
    fun setInitUserViewCallback(callback: InitUserViewCallback?) { initUserViewCallback = callback }

    /**
     * Registers every handler on the bridge under kGroup; a null bridge registers nothing. Each
     * handler returns true to the bridge. Registering on a second bridge adds the same handlers
     * there, and both bridges share this instance's fields.
     */
    fun register(bridge: IWebBridge?) {
        if (bridge == null) {
            return
        }
        // The page's callback is not answered here; it is kept so that send can answer it again
        // for each event.
        bridge.registerHandler(kGroup, "addEventListener") { _, cb ->
            eventCallback = cb
            true
        }

        // audio mixing and effects
        handle(bridge, "startAudioMixing") { p, cb ->
            audioMixCallback?.startAudioMixing(p.getInt("type", 0), p.getString("path"), p.getBoolean("shouldCache", false),
                    p.getBoolean("hide", false), rtcCallback(cb))
        }
        // The callback's Int or Long return value is what the page receives under "result".
        result(bridge, "stopAudioMixing") { audioMixCallback?.stopAudioMixing() }
        result(bridge, "pauseAudioMixing") { audioMixCallback?.pauseAudioMixing() }
        result(bridge, "resumeAudioMixing") { audioMixCallback?.resumeAudioMixing() }
        // A missing position arrives as -1, and a missing mixing or effects volume arrives as 0.
        result(bridge, "seekAudioMixing") { audioMixCallback?.seekAudioMixing(it.getInt("position", -1)) }
        result(bridge, "setAudioMixingVolume") { audioMixCallback?.setAudioMixingVolume(it.getInt("volume", 0)) }
        result(bridge, "getAudioMixingDuration") { audioMixCallback?.getAudioMixingDuration() }
        result(bridge, "getAudioMixingPosition") { audioMixCallback?.getAudioMixingPosition() }
        // Answered later through the RtcCallback adapter; nothing is put under "result".
        handle(bridge, "playEffect") { p, cb ->
            audioMixCallback?.playEffect(p.getInt("loop", 0), p.getString("path"), p.getBoolean("shouldCache", false), rtcCallback(cb))
        }
        result(bridge, "stopAllEffects") { audioMixCallback?.stopAllEffects() }
        result(bridge, "setEffectsVolume") { audioMixCallback?.setEffectsVolume(it.getInt("volume", 0)) }
        handle(bridge, "playMedia") { p, cb -> audioMixCallback?.playMedia(p.getString("path"), rtcCallback(cb)) }
        result(bridge, "stopMediaPlay") { audioMixCallback?.stopMediaPlay() }
        // users is read as a JSON array from the whole param; a missing key or a value that is not
        // an array passes null.
        handle(bridge, "playStarMusic") { p, cb -> audioMixCallback?.playStarMusic(array(p, "users"), rtcCallback(cb)) }
        handle(bridge, "setAudioScenario") { p, cb -> audioMixCallback?.setAudioScenario(p.getInt("roleType", 0), rtcCallback(cb)) }

        // microphone and camera
        result(bridge, "enableAudio") { audioSwitchCallback?.enableAudio(it.getLong("uid", 0), it.getBoolean("enable", false)) }
        // Unlike the mixing volume, a missing playback or record volume arrives as -1.
        result(bridge, "setPlaybackVolume") { audioSwitchCallback?.setPlaybackVolume(it.getInt("volume", -1)) }
        result(bridge, "setRecordVolume") { audioSwitchCallback?.setRecordVolume(it.getInt("volume", -1)) }
        result(bridge, "setAudioRoute") { audioSwitchCallback?.setAudioRoute(it.getInt("route", 0)) }
        result(bridge, "enableVideo") { cameraCallback?.enableVideo(it.getLong("uid", 0), it.getBoolean("enable", false)) }
        // camera defaults to true when the page leaves it out, while the other flags in this group
        // default to false.
        result(bridge, "switchCamera") { cameraCallback?.switchCamera(it.getBoolean("camera", true)) }
        result(bridge, "setMirror") { cameraCallback?.setMirror(it.getBoolean("mirror", false)) }
        result(bridge, "setBeautyEnabled") { cameraCallback?.setBeautyEnabled(it.getBoolean("enable", false)) }
        result(bridge, "updateCameraRotation") {
            cameraCallback?.updateCameraRotation(it.getInt("stid", 0), it.getBoolean("active", false), it.getInt("rotation", 0))
        }
        result(bridge, "onArControlClick") { arSelectedCallback?.onArControlClick() }

        // the page and the room
        result(bridge, "onPageFinished") { panelCallback?.onPageFinished(it.getString("url")) }
        result(bridge, "hideLoading") { panelCallback?.hideLoading() }
        // initRtc, initSuperviseRtc, leaveRtcRoom and loadOfflinePackage get the page's own bridge
        // callback rather than the RtcCallback adapter, so RoomCallback answers them in bridge
        // form.
        handle(bridge, "initRtc") { p, cb ->
            roomCallback?.initRtc(p.getLong("roomId", 0), p.getInt("type", 0), p.getInt("test", 0), p.getString("url"),
                    p.getBoolean("restore", false), cb)
        }
        handle(bridge, "initSuperviseRtc") { p, cb ->
            roomCallback?.initSuperviseRtc(p.getLong("roomId", 0), p.getInt("vendor", 0), p.getInt("delay", 0), p.getString("url"),
                    p.getBoolean("restorePlay", false), p.getBoolean("initSuccess", false), p.getLong("videoUid", 0), cb)
        }
        handle(bridge, "leaveRtcRoom") { _, cb -> roomCallback?.leaveRtcRoom(cb) }
        // The adapter comes first and the uid second, matching RoomCallback's order.
        handle(bridge, "refreshUserStream") { p, cb -> roomCallback?.refreshUserStream(rtcCallback(cb), p.getLong("uid", 0)) }
        handle(bridge, "refreshLocalStream") { _, cb -> roomCallback?.refreshLocalStream(rtcCallback(cb)) }
        result(bridge, "reconnectRtc") { roomCallback?.reconnectRtc() }
        result(bridge, "getClassMode") { roomCallback?.getClassMode() }
        result(bridge, "getServerTime") { roomCallback?.getServerTime() }
        handle(bridge, "loadOfflinePackage") { p, cb -> roomCallback?.loadOfflinePackage(p.getInt("quality", 0), cb) }
        result(bridge, "printLog") { roomCallback?.printLog(it.getString("tag"), it.getString("log")) }

        // stars, chat, pictures, dialogs
        handle(bridge, "sendStars") { p, cb -> optionalFunctionCallback?.sendStars(array(p, "users"), rtcCallback(cb)) }
        result(bridge, "onStarCountChanged") { optionalFunctionCallback?.onStarCountChanged(it.getInt("count", 0)) }
        result(bridge, "sendCardToChat") {
            optionalFunctionCallback?.sendCardToChat(it.getLong("uid", 0), it.getString("title"), it.getString("label"), it.getString("cover"))
        }
        result(bridge, "getDialogId") { optionalFunctionCallback?.getDialogId() }
        result(bridge, "onAttentionChanged") {
            remindClassCallback?.onAttentionChanged(it.getLong("uid", 0), it.getInt("state", 0), it.getBoolean("restore", false),
                    it.getLong("version", 0))
        }
        // pictures is read as a JSON array, like users above.
        result(bridge, "showRemotePictures") { selectImageCallback?.showRemotePictures(array(it, "pictures")) }
        result(bridge, "openHelpDialog") { openHelpDialogCallback?.openHelpDialog() }
        result(bridge, "showLeaveConfirm") {
            openReportDialogCallback?.showLeaveConfirm(it.getLong("roomId", 0), it.getLong("lessonId", 0))
        }
        result(bridge, "openHighlightPage") {
            afterClassInfoCallback?.openHighlightPage(it.getLong("recordId", 0), it.getLong("lessonId", 0), it.getLong("startTime", 0),
                    it.getLong("endTime", 0))
        }
        result(bridge, "setPurchaseInfo") { afterClassInfoCallback?.setPurchaseInfo(it.getInt("type", 0), it.getLong("itemId", 0)) }

        // lesson info, seek bar and user views
        result(bridge, "onClassLessonInfo") { initClassLessonInfoCallback?.onClassLessonInfo(it.toJson()) }
        result(bridge, "onDragVideoPosition") {
            // percent is taken as any Number, so 50 and 0.5 pass as 50f and 0.5f; a string or
            // missing value passes 0f.
            initDragVideoCallback?.onDragVideoPosition(it.getLong("duration", 0), (it.get("percent") as? Number)?.toFloat() ?: 0f)
        }
        result(bridge, "getDragVideoState") { initDragVideoCallback?.getDragVideoState(it.toJson()) }
        result(bridge, "onUserVideoInfo") { initUserVideoCallback?.onUserVideoInfo(it.toJson()) }
        result(bridge, "getUserVideoState") { initUserVideoCallback?.getUserVideoState(it.toJson()) }
        result(bridge, "onUserViewUpdate") { initUserViewCallback?.onUserViewUpdate(it.getLong("sid", 0), it.getString("streamId")) }
        result(bridge, "getUserViewState") { initUserViewCallback?.getUserViewState(it.toJson()) }
    }

    /**
     * Clears the listener, every callback and the shared instance, so the next getInstance builds
     * a fresh register with nothing set. Handlers already registered still point at this instance;
     * with its fields now null, they answer null or not at all, and its events return false.
     */
    fun release() {
        eventCallback = null
        audioMixCallback = null
        cameraCallback = null
        panelCallback = null
        roomCallback = null
        optionalFunctionCallback = null
        audioSwitchCallback = null
        arSelectedCallback = null
        remindClassCallback = null
        selectImageCallback = null
        openHelpDialogCallback = null
        openReportDialogCallback = null
        afterClassInfoCallback = null
        initClassLessonInfoCallback = null
        initDragVideoCallback = null
        initUserVideoCallback = null
        initUserViewCallback = null
        sInstance = null
    }

    /**
     * Each notify or send method puts its values in a new Param and hands it to send under an
     * event name. A null throwable gives a null message.
     */
    fun notifyCameraError(throwable: Throwable?) {
        send("cameraError", Param().put("message", throwable?.message))
    }

    fun notifyAudioMixingState(state: Int) {
        send("audioMixingState", Param().put("state", state))
    }

    fun notifyAudioMixingFinished(type: Int, state: Int) {
        send("audioMixingFinished", Param().put("type", type).put("state", state))
    }

    /**
     * id is null when no effect is given.
     */
    fun notifyEffectSelected(uid: Long, effect: Effect?) {
        send("effectSelected", Param().put("uid", uid).put("id", effect?.id))
    }

    fun notifyChatMessage() {
        send("chatMessage", Param())
    }

    /**
     * The RTC event's own param is nested under "param", and its name is under "route".
     */
    fun dispatchRtcEvent(route: String?, param: Param?) {
        send("rtcEvent", Param().put("route", route).put("param", param))
    }

    fun sendDragPosition(uid: Long, dragging: Boolean, x: Float, y: Float) {
        send("dragPosition", Param().put("uid", uid).put("dragging", dragging).put("x", x).put("y", y))
    }

    fun sendSelectedPhoto(photo: InnerPhoto?, type: Int) {
        send("selectedPhoto", Param().put("type", type).put("url", photo?.url).put("thumbnail", photo?.thumbnailUrl))
    }

    fun sendPhotoCancelled() {
        send("photoCancelled", Param())
    }

    fun sendPictures(pictures: JSONArray?) {
        send("pictures", Param().put("pictures", pictures))
    }

    fun dismissHelp() {
        send("dismissHelp", Param())
    }

    /**
     * The back key goes to the page once it listens for events.
     */
    fun handleBack(): Boolean = send("back", Param())

    /**
     * Adds the event name under "event" to the given param and answers the stored listener with
     * it. While no page listens, it sends nothing and returns false. Example: send("back",
     * Param()) with a listener gives the page {event: back} and returns true, which handleBack
     * passes on.
     */
    private fun send(event: String, param: Param): Boolean {
        val callback = eventCallback ?: return false
        callback.onSuccess(param.put("event", event))
        return true
    }

    /**
     * For calls the callback answers later. A missing param becomes an empty Param, so every
     * getter falls back to its default, and cb reaches the call still unanswered.
     */
    private fun handle(bridge: IWebBridge, name: String, call: (Param, IWebBridge.Callback) -> Unit) {
        bridge.registerHandler(kGroup, name) { p, cb ->
            call(p ?: Param(), cb)
            true
        }
    }

    /**
     * For calls answered at once. The value that call returns is put under "result" and sent
     * within the same bridge call; a missing param becomes an empty Param.
     */
    private fun result(bridge: IWebBridge, name: String, call: (Param) -> Any?) {
        bridge.registerHandler(kGroup, name) { p, cb ->
            cb.onSuccess(Param().put("result", call(p ?: Param())))
            true
        }
    }

    /**
     * Goes through JSON so the array keeps its JSON form. The result is null when the key is
     * missing or holds no array.
     */
    private fun array(p: Param, name: String): JSONArray? = p.toJson().optJSONArray(name)

    /**
     * Adapts an RtcCallback to the page's callback. A null success param becomes an empty Param,
     * and a failure's domain, message and code become an IWebBridge.Error.
     */
    private fun rtcCallback(cb: IWebBridge.Callback): RtcCallback = object : RtcCallback {
        override fun onSuccess(param: Param?) {
            cb.onSuccess(param ?: Param())
        }

        override fun onFailure(domain: String?, msg: String?, code: Int) {
            cb.onFailure(IWebBridge.Error(domain, msg, code))
        }
    }

    companion object {
        /**
         * The group every handler is registered under; the page's calls must name it.
         */
        const val kGroup = "classroom"

        /**
         * The shared instance. It is null before the first getInstance and after release.
         */
        private var sInstance: WebBridgeRegister? = null

        @JvmStatic
        fun getInstance(): WebBridgeRegister {
            // Built on first use, and again after release.
            return sInstance ?: WebBridgeRegister().also { sInstance = it }
        }
    }
}
