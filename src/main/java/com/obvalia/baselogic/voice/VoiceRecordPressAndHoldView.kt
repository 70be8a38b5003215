/*
 * A press-and-hold voice recorder view. On touch down it checks for record permission or asks for
 * it, then records into a temporary file and polls the microphone level every 20 ms to choose a
 * meter icon. Sliding the finger more than 50 dp above the view switches to a cancel-pending
 * state, and releasing there discards the take. Releasing otherwise finishes the recording: it
 * rejects takes under 500 ms or empty files, renames the temp file to the final path and stores
 * the rounded-up duration. Every state change goes through setStatus, which redraws and notifies
 * the listener. releaseRecorder stops both the recorder and the polling on finish, cancel, error
 * and detachment.
 */
package com.obvalia.baselogic.voice

import android.app.Activity
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.PictureManagerImpl
import com.obvalia.talk.baseui.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.voice.MediaRecorderFactory
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.PathManager
import com.obvalia.utils.permission.PermissionHelper
import java.io.File
import java.io.IOException
import java.util.HashMap
import kotlin.math.ceil
import kotlin.math.pow

/**
 * 按住说话
 */
class VoiceRecordPressAndHoldView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context,attrs), View.OnTouchListener {
    private var context: Context? = null

    /**
     * Null until initView sets kIdle.
     */
    private var status:Status? = null
    private var recorder: MediaRecorder? = null
    private var handler: Handler? = null
    /**
     * Set only after the recorder has started, so setup time is not counted in the 60 s limit, the
     * 500 ms minimum or the duration.
     */
    private var startTime : Long = 0

    private var recordContainer:View? = null
    private var micIcon:ImageView? = null
    private var cancelIcon:ImageView? = null
    private var tipText: TextView? = null

    /**
     * Written only on success and rounded up, e.g. 2300 ms gives ceil(2.3) = 3.
     */
    var durationSecs : Int = 0
        private set
    private var statusListener : OnStatusChangeListener? = null
    /**
     * When set, the host decides: true requests the audio permission (passing a non-empty audio
     * text as the "audio" argument), false starts recording at once.
     */
    var showPermissionDialog: ((callback: (Boolean, audio: String?) -> Unit) -> Unit)? = null

    private var autoStopEnabled = true
    /**
     * Holds maxAmplitude samples; every fifth sample they are averaged and cleared, so the icon
     * changes about every 100 ms.
     */
    private val amplitudes = arrayListOf<Int>()
    private val sampleRunnable: Runnable = Runnable {
        // 超过 60 秒自动结束录音，否则采样音量并继续轮询
        if (autoStopEnabled && startTime + 60000 <= System.currentTimeMillis()) {
            finishRecording()
        } else if (Status.kRecording == status || Status.kRecordWaitCancel == status) {
            try {
                // maxAmplitude reports the peak since the previous call; a failing read just skips
                // this sample.
                amplitudes.add(recorder!!.maxAmplitude)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (amplitudes.size >= 5) {
                updateLevelIcon()
            }
            // Reschedules itself only while recording or waiting to cancel, so any other status
            // ends the polling chain.
            scheduleSampling()
        }
    }
    /**
     * Index 0 means no icon (the image is cleared); indices 1 to 10 are rising meter levels.
     */
    private val levelIcons = intArrayOf(
            0,
            R.mipmap.R, R.mipmap.S, R.mipmap.T, R.mipmap.U, R.mipmap.V,
            R.mipmap.W, R.mipmap.X, R.mipmap.Y, R.mipmap.Z, R.mipmap.a0)
    init {
        initView(context)
    }

    private fun scheduleSampling() {
        if (null == handler) {
            // Bound to the looper of the thread that first schedules; the !! throws if that thread
            // has no looper.
            handler = Handler(Looper.myLooper()!!, null)
        }
        handler?.postDelayed(sampleRunnable, 20)
    }

    private fun showErrorAndReset(msg: String?) {
        RendavelToastUtils.showToast(msg)
        releaseRecorder()
        setStatus(Status.kIdle)
    }

    private fun finishRecording() {
        // Released first so the recorder has written the file before its length is checked.
        releaseRecorder()
        // Presses shorter than 500 ms are rejected; the temp file is not renamed.
        if (startTime + 500 > System.currentTimeMillis()) {
            showErrorAndReset(context?.getString(R.string.f))
            return
        }

        val tmpFile = File(getTempFilePath())
        if (0L == tmpFile.length()) {
            showErrorAndReset(context?.getString(R.string.d))
            return
        }

        val recordFile = File(getRecordFilePath())
        // Removes the previous take so the rename can take its place; the delete result is
        // ignored.
        recordFile.delete()

        if (!tmpFile.renameTo(recordFile)) {
            showErrorAndReset(context?.getString(R.string.m))
            return
        }

        durationSecs = ceil((System.currentTimeMillis() - startTime) / 1000.0).toInt()
        setStatus(Status.kRecordSucc)
    }

    private fun initView(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.y, this)
        recordContainer = findViewById(R.id.k0)
        micIcon = findViewById<View>(R.id.w) as ImageView
        cancelIcon = findViewById<View>(R.id.v) as ImageView
        tipText = findViewById<View>(R.id.W) as TextView
        setStatus(Status.kIdle)
    }

    /**
     * Returns false on a null recorder or any exception; callers then call showErrorAndReset,
     * which releases a half-set-up recorder.
     */
    private fun initMediaRecorder(file:File):Boolean {
        try {
            recorder = MediaRecorderFactory.create(true, false)
            if (recorder == null) {
                return false
            }
            recorder?.setOutputFile(file.path)
            recorder?.prepare()
            recorder?.start()
            return true
        } catch (e:Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun releaseRecorder() {
       try {
           // stop can throw, for example when little was recorded, so release still runs in
           // finally.
           recorder?.stop()
       }catch (e:Exception){
           e.printStackTrace()
       } finally {
           try {
               recorder?.release()
           } catch (e: Exception) {
               e.printStackTrace()
           }
           recorder = null
       }
        handler?.removeCallbacks(sampleRunnable)
        // Dropping the handler means the next scheduleSampling makes a new one.
        handler = null
    }

    private fun startRecording():Boolean {
        val tmpFile = File(getTempFilePath())
        LogEx.d("tmpFile: ${tmpFile.path}")
        try {
            // An existing file is reused, because the false result is ignored; only an IOException
            // aborts.
            tmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            showErrorAndReset("${context?.getString(R.string.n)}: ${e.localizedMessage}")
            UMAnalyticsHelper.reportEvent(context, "record", e.javaClass.name)
            return false
        }
        if (!initMediaRecorder(tmpFile)) {
            showErrorAndReset(context?.getString(R.string.n))
            UMAnalyticsHelper.reportEvent(context, "record", "initMediaRecorder failed")
            return false
        }

        startTime = System.currentTimeMillis()
        // Status must be kRecording before polling starts, or the first sample would end the
        // chain.
        setStatus(Status.kRecording)
        scheduleSampling()
        return true  
    }

    /**
     * Checked at each poll; false removes the 60 s limit.
     */
    fun enableAutoStop(enable: Boolean) {
        autoStopEnabled = enable
    }
    
    fun getRecordFilePath():String {
        // Fixed name, so each successful take overwrites the last.
        return PathManager.getInstance().getAudioDir() + "record.amr"
    }

    private fun getTempFilePath():String {
        return getRecordFilePath() + ".tmp"
    }

    private fun updateViews(){
        // Hides everything first; kIdle and kRecordSucc leave the whole view hidden.
        this.visibility = View.GONE
        recordContainer?.visibility = View.GONE
        cancelIcon?.visibility = View.GONE

        when(status){
            Status.kRecording -> {
                this.visibility = View.VISIBLE
                recordContainer?.visibility = View.VISIBLE
                tipText?.text = context?.getString(R.string.h)
                tipText?.setBackgroundResource(R.color.g)
            }
            Status.kRecordWaitCancel -> {
                this.visibility = View.VISIBLE
                cancelIcon?.visibility = View.VISIBLE
                tipText?.text = context?.getString(R.string.g)
                tipText?.setBackgroundResource(R.drawable.g)
            }
            else -> {
            }
        }
    }

    private fun updateLevelIcon() {
        // Integer mean; the caller guarantees at least five samples, so there is no division by
        // zero.
        val amplitude = amplitudes.sum() / amplitudes.size
        amplitudes.clear()
        val maxValue = 32768
        // 32768 raised to 0.4 is about 64. Example: an amplitude of 1024 gives 1024^0.4 = 16, then
        // 16*10/64 = 2, so levelIcons[2].
        val deno = maxValue.toDouble().pow(0.4).toInt()
        // The clamps keep the index in 0..10 even for the 32767 peak or rounding.
        val levelIndex = ((amplitude.toDouble().pow(0.4).toInt() *
                10 / deno)
                .coerceAtLeast(0))
                .coerceAtMost(levelIcons.size - 1)
        val bitmapRes = levelIcons[levelIndex]
        micIcon?.setImageBitmap(if (bitmapRes > 0) PictureManagerImpl.getInstance().getBitmap(getContext(), bitmapRes) else null)
    }
    
    private fun setStatus(status:Status){
        // Repeated statuses are ignored, so the many ACTION_MOVE calls neither redraw nor
        // re-notify.
        if (this.status == status) return
        this.status = status
        updateViews()
        statusListener?.onStatusChanged(this.status)
    }

    fun setOnStatusChangeListener(listener: OnStatusChangeListener?) {
        statusListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops without saving or changing status.
        releaseRecorder()
    }
    /**
     * ACTION_DOWN must return true to receive the later MOVE and UP events.
     */
    override fun onTouch(v:View, event: MotionEvent) :Boolean{
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A non-Activity context skips the permission checks and records straight away.
                val activity = context as? Activity
                if (activity != null) {
                    if (showPermissionDialog != null) {
                        showPermissionDialog?.let { callback ->
                            callback { needsRequest, audio ->
                                if (needsRequest) {
                                    val args = HashMap<String, String>()
                                    if (!TextUtils.isEmpty(audio)) {
                                        args["audio"] = audio!!
                                    }
                                    // The empty callback means this press never starts recording;
                                    // the user must press again.
                                    PermissionUtil.requestPermissions(context as Activity, arrayOf(PermissionUtil.getAudioPermission()), args) {
                                    }
                                } else {
                                    startRecording()
                                }
                            }
                        }
                        // Consumes the press while the host callback is pending; recording may
                        // start later from that callback.
                        return true
                    }
                    // Denial only shows a toast; this press does not record.
                    if (!PermissionHelper.getInstance().hasRecordPermission(context)) {
                        PermissionHelper.getInstance().requestRecordPermission(context as Activity) {
                            if (!it) {
                                RendavelToastUtils.showToast(R.string.a)
                            }
                        }
                        return true
                    }
                }
                return startRecording()
            }
            MotionEvent.ACTION_MOVE -> {
                // event.y is relative to the view and negative above it. Example: y = -200 px at
                // density 2 gives delta = 100 dp, which is over 50, so kRecordWaitCancel.
                val delta = -AndroidPlatformUtil.pxToDp(event.y, context)
                // Moves outside a recording are not consumed.
                if (status !in arrayOf(Status.kRecording, Status.kRecordWaitCancel)) return false
                if (delta > 50) {
                    setStatus(Status.kRecordWaitCancel)
                } else {
                    setStatus(Status.kRecording)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (status == Status.kRecording) {
                    // Only here is a take saved; UP in kIdle or kRecordSucc does nothing.
                    finishRecording()
                } else if (status == Status.kRecordWaitCancel) {
                    // Discards the take: releases the recorder and returns to kIdle without
                    // renaming the temp file.
                    showErrorAndReset(null)
                }
            }
        }
        return false
    }

    enum class Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        /**
         * Kept after a successful take until the next press starts recording.
         */
        kRecordSucc
    }

    interface OnStatusChangeListener {
        fun onStatusChanged(status: Status?)
    }
}
