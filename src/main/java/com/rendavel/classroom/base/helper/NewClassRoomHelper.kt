package com.rendavel.classroom.base.helper

import android.app.Activity
import android.content.Context
import android.util.Size
import cn.cydevex.gray.FunctionGray
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.utils.AndroidPlatformUtil
import com.rendavel.classroom.base.bridge.WebBridgeRegister
import com.rendavel.classroom.base.model.DragAreaInfo
import com.rendavel.face.component.FaceRenderProvider
import com.rendavel.face.entity.Effect
import com.rendavel.face.interfaces.IFaceLogListener
import com.rendavel.face.interfaces.IFaceRender
import com.rendavel.face.interfaces.ISystemErrorListener
import com.rendavel.rtc.callback.RtcCallback
import com.rendavel.rtc.rtc.RTCEngine
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * The state of the classroom now open: its student, lesson and room; and what the classroom screens
 * ask of the RTC engine (audio mixing, effects), the face render, the camera and the drag views.
 */
object NewClassRoomHelper {
    /**
     * Told the frames the face render looked at: the detection type, the frame and whether it came
     * from the front camera.
     */
    fun interface FaceDetectCallback {
        fun onFaceDetect(type: Int, data: ByteArray?, width: Int, height: Int, isFrontCamera: Boolean)
    }

    private val effectIds = AtomicInteger(0)

    @JvmField
    var kid: Long = 0

    @JvmField
    var lessonId: Long = 0

    @JvmField
    var roomId: Long = 0

    @JvmField
    var previewId: Long = 0

    @JvmField
    var classMode: Int = 0

    @JvmField
    var roomType: Int = 0

    @JvmField
    var levelGroup: Long = 0

    @JvmField
    var videoDefinition: Int = 0

    @JvmField
    var inBackground: Boolean = false

    @JvmField
    var classroomFinished: Boolean = false

    /**
     * A classroom log entry: the open classroom's ids, then the given values.
     */
    @JvmStatic
    fun buildLogParam(extra: Param?): Param {
        val param = Param()
            .put("kid", kid)
            .put("lessonid", lessonId)
            .put("roomid", roomId)
            .put("roomtype", roomType)
            .put("classmode", classMode)
            .put("background", inBackground)
        extra?.map?.forEach { (key, value) -> param.put(key, value) }
        return param
    }

    /**
     * The classroom is closed: nothing is open any more.
     */
    @JvmStatic
    fun reset() {
        kid = 0
        lessonId = 0
        roomId = 0
        previewId = 0
        classMode = 0
        roomType = 0
        levelGroup = 0
        videoDefinition = 0
        inBackground = false
        classroomFinished = true
    }

    /**
     * The camera's capture size: 1280x720 for a high definition (720 and up), 640x480 otherwise.
     * Every member of the classroom captures at the classroom's definition.
     */
    @JvmStatic
    fun getCaptureResolution(userId: Long): Size {
        return if (KidDefinition.getLevel(videoDefinition) == 2) Size(1280, 720) else Size(640, 480)
    }

    /**
     * The frame rate the video profiles send at.
     */
    @JvmStatic
    fun getCaptureFrameRate(): Int = 15

    /**
     * A face render from the face render provider, with beauty and colour filters on when their
     * values are positive. The render has no face-detection hook, so detectCallback is not called;
     * the log and error listeners are the screen's.
     */
    @JvmStatic
    fun createFaceRender(
        activity: Activity, appType: Int, shouldCache: Boolean, logListener: IFaceLogListener?,
        detectCallback: FaceDetectCallback?, errorListener: ISystemErrorListener?, beauty: Float, color: Float
    ): IFaceRender? {
        val provider = ARouter.getInstance().build("/faceunity/render/provider").navigation() as? FaceRenderProvider
            ?: return null
        val render = provider.createRender(activity, beauty > 0, false, color > 0, 0, 0f, 0f)
        render.setListener(errorListener)
        logListener?.onLog("face_render", "app $appType, cache $shouldCache, beauty $beauty, color $color")
        return render
    }

    /**
     * The effect's id is the render config the provider applies.
     */
    @JvmStatic
    fun applyEffect(render: IFaceRender?, effect: Effect?) {
        if (render == null || effect == null) {
            return
        }
        val provider = ARouter.getInstance().build("/faceunity/render/provider").navigation() as? FaceRenderProvider
        provider?.applyRenderConfig(effect.id)
    }

    /**
     * A face render log line, kept in the classroom log and told to the page.
     */
    @JvmStatic
    fun reportFaceLog(code: Int, dot: String?, register: WebBridgeRegister?) {
        val param = buildLogParam(Param().put("faceCode", code).put("faceDot", dot))
        TKLog.logEvent("classroom", param)
        register?.dispatchRtcEvent("faceLog", Param().put("code", code).put("dot", dot))
    }

    /**
     * Stats events carry nested objects (or their JSON text): each becomes a Param under its key,
     * and its values are also put at the top level where the event has no value of that name.
     */
    @JvmStatic
    fun flattenStats(param: Param): Param {
        val flat = Param()
        val nestedParams = ArrayList<Param>()
        param.map.forEach { (key, value) ->
            val nested = when (value) {
                is Param -> value
                is JSONObject -> Param.fromJson(value)
                is String -> if (value.startsWith("{")) {
                    try {
                        Param.fromJson(JSONObject(value))
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    null
                }
                else -> null
            }
            flat.put(key, nested ?: value)
            nested?.let { nestedParams.add(it) }
        }
        nestedParams.forEach { nested ->
            nested.map.forEach { (key, value) ->
                if (!flat.map.containsKey(key)) {
                    flat.put(key, value)
                }
            }
        }
        return flat
    }

    // Audio mixing and effects: each is the engine member that does it (see RTCEngineAgora), -1
    // without an engine.

    @JvmStatic
    fun stopAudioMixing(engine: RTCEngine?): Int = engine?.getCameraState() ?: -1

    @JvmStatic
    fun pauseAudioMixing(engine: RTCEngine?): Int = engine?.getState() ?: -1

    @JvmStatic
    fun resumeAudioMixing(engine: RTCEngine?): Int = engine?.getNetworkType() ?: -1

    @JvmStatic
    fun seekAudioMixing(engine: RTCEngine?, position: Int): Int = engine?.setVideoOption(position) ?: -1

    @JvmStatic
    fun setAudioMixingVolume(engine: RTCEngine?, volume: Int): Int = engine?.setPreviewMode(volume) ?: -1

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getAudioMixingDuration(engine: RTCEngine?): Long = engine?.getRoomId() ?: -1L

    @JvmStatic
    fun getAudioMixingPosition(engine: RTCEngine?): Long = engine?.getSessionId() ?: -1L

    /**
     * Mixes the file into the sound once; a hidden mix is heard only here. The page is told the
     * mix plays (state 1); the end comes through the engine's onAudioMixingFinished.
     */
    @JvmStatic
    fun startAudioMixing(
        type: Int, engine: RTCEngine?, path: String?, shouldCache: Boolean, hide: Boolean,
        callback: RtcCallback?, register: WebBridgeRegister?
    ) {
        if (engine == null || path.isNullOrEmpty()) {
            callback?.onFailure("classroom", "rtc invalid", -7)
            return
        }
        val result = engine.startPublish(path, shouldCache, 1, !hide)
        TKLog.logEvent("classroom", buildLogParam(Param().put("audioMixing", path).put("type", type).put("result", result)))
        if (result == 0) {
            register?.notifyAudioMixingState(1)
            callback?.onSuccess(Param())
        } else {
            callback?.onFailure("rtc", "start audio mixing failure", result)
        }
    }

    /**
     * Plays a sound effect under a new id; a negative loop repeats it until stopped. The callback
     * is answered when the effect ends.
     */
    @JvmStatic
    fun playEffect(
        loop: Int, engine: RTCEngine?, path: String?, shouldCache: Boolean, callback: RtcCallback?,
        register: WebBridgeRegister?
    ) {
        if (engine == null || path.isNullOrEmpty()) {
            callback?.onFailure("classroom", "rtc invalid", -7)
            return
        }
        engine.sendMessage(effectIds.incrementAndGet(), path, loop < 0, callback)
    }

    @JvmStatic
    fun playEffectFile(engine: RTCEngine?, path: String?, callback: RtcCallback?, register: WebBridgeRegister?) {
        playEffect(0, engine, path, true, callback, register)
    }

    @JvmStatic
    fun stopAllEffects(engine: RTCEngine?): Int = engine?.getSdkState() ?: -1

    /**
     * The engine's audio scenario for a classroom (a streaming profile), whatever the role.
     */
    @JvmStatic
    fun setAudioScenario(roleType: Int, engine: RTCEngine?, callback: RtcCallback?) {
        if (engine == null) {
            callback?.onFailure("classroom", "rtc invalid", -7)
            return
        }
        engine.onIdle()
        callback?.onSuccess(Param().put("roleType", roleType))
    }

    /**
     * The app's own camera (frames pushed to the engine through the face render) needs an engine
     * that takes them (Agora 2, Zego 3) and a device of at least middling score (1..10).
     */
    @JvmStatic
    fun shouldUseRendaVelCamera(vendor: Int, deviceScore: Int): Boolean {
        return (vendor == 2 || vendor == 3) && deviceScore >= 5
    }

    /**
     * Video views are TextureViews when the gray switch is on, SurfaceViews otherwise.
     */
    @JvmStatic
    fun useTextureView(): Boolean = FunctionGray.isEnabled("classroom_use_texture_view", false)

    /**
     * A dragged video is a circle of the given share of the area's width.
     */
    @JvmStatic
    fun getDragViewWidth(area: DragAreaInfo?, scale: Float): Int = ((area?.width ?: 0) * scale).toInt()

    /**
     * The circle and 40 dp below it, so the finger holding it does not cover it.
     */
    @JvmStatic
    fun getDragViewHeight(context: Context, area: DragAreaInfo?, scale: Float): Int =
        getDragViewWidth(area, scale) + AndroidPlatformUtil.dpToPx(40f, context)

    /**
     * The content of a large image card in the chat: the link it opens, its title, label and cover.
     */
    @JvmStatic
    fun buildCardContent(url: String?, title: String?, label: String?, coverUrl: String?): String {
        val content = JSONObject()
        content.put("url", url ?: "")
        content.put("title", title ?: "")
        content.put("label", label ?: "")
        content.put("cover", coverUrl ?: "")
        return content.toString()
    }
}
