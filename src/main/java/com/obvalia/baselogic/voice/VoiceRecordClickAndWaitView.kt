/*
 * A click-to-start, click-to-stop voice recorder view. A click from idle or success obtains audio
 * permission, either through the optional dialog callback or through PermissionHelper, then starts
 * a MediaRecorder into a temp file. It samples amplitude every 20 ms on the caller's looper, and
 * every five samples it refreshes the volume icon and the seconds text. A second click, or the 60
 * s auto-stop, releases the recorder, rejects takes under 500 ms or empty files, and renames the
 * temp file to record.amr. Every status change updates visibility and notifies the listener.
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
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.PictureManagerImpl
import com.obvalia.talk.baseui.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.voice.MediaRecorderFactory
import com.obvalia.utils.PathManager
import com.obvalia.utils.permission.PermissionHelper
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.pow

class VoiceRecordClickAndWaitView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), View.OnClickListener {
    /**
     * Only kRecording and kRecordWaitCancel make the view visible, and sampling continues in
     * either of them.
     */
    enum class Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    /**
     * Kept from the constructor; onClick proceeds only when it is an Activity.
     */
    private var context: Context? = null

    private var playIcon: View? = null
    private var volumeImage: ImageView? = null
    private var waitCancelIcon: ImageView? = null
    private var durationText: TextView? = null

    /**
     * Starts as null, so the first setStatus(kIdle) in initView is not skipped by the equality
     * check and hides the view.
     */
    private var status: Status? = null
    private var recorder: MediaRecorder? = null
    private var handler: Handler? = null
    /**
     * Set only after the recorder has started. It feeds the duration text, the 500 ms minimum and
     * the 60 s limit.
     */
    private var startTime: Long = 0
    interface OnStatusChangeListener {
        fun onStatusChanged(status: Status?)
    }

    private var statusListener: OnStatusChangeListener? = null
    /**
     * Holds the click time while recording; at stop it is replaced by the elapsed milliseconds for
     * the analytics event.
     */
    private var recordTimestamp: Long = 0
    /**
     * Receives a continuation (pass, scene). With pass true, the audio permission is requested
     * with a non-empty scene sent as the "audio" extra; with pass false, recording starts
     * directly.
     */
    private var permissionDialogCallback: (((Boolean, String?) -> Unit) -> Unit)? = null

    /**
     * Buffer of raw maxAmplitude readings, emptied by updateVolumeIcon once it holds five.
     */
    private val amplitudes = ArrayList<Int>()

    private val amplitudeSampler: Runnable = Runnable { this.sampleAmplitude() }

    init {
        initView(context)
    }

    /**
     * Integer division truncates, so 1999 ms reports 1.
     */
    fun getDurationSecs(): Int {
        return ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }

    var showPermissionDialog: (((Boolean, String?) -> Unit) -> Unit)?
        get() = permissionDialogCallback
        set(callback) {
            permissionDialogCallback = callback
        }

    fun setOnStatusChangeListener(listener: OnStatusChangeListener?) {
        statusListener = listener
    }

    /**
     * The Handler binds to the calling thread's looper, so this must run on a looper thread.
     * releaseRecorder drops the handler, so each new recording creates a fresh one.
     */
    private fun scheduleSampling() {
        if (handler == null) {
            handler = Handler(Looper.myLooper()!!, null)
        }
        handler?.postDelayed(amplitudeSampler, 20)
    }

    /**
     * Shared by every failure path of start and stop, so the recorder is always released before
     * returning to idle.
     */
    private fun showErrorAndIdle(errorMsg: String?) {
        RendavelToastUtils.showToast(errorMsg)

        releaseRecorder()
        setStatus(Status.kIdle)
    }

    // stop recording, then check the duration and move the temp file into place.
    private fun stopRecordingAndSave() {
        // Released first so the recorder finalises the file before its length is checked and it is
        // renamed.
        releaseRecorder()

        // handle record too short case.
        if (startTime + 500 > System.currentTimeMillis()) {
            showErrorAndIdle(context?.getString(R.string.record_too_short))
            return
        }

        // handle file not record to disk.
        val tmpFile = File(this.tempFilePath)
        if (0L == tmpFile.length()) {
            showErrorAndIdle(context?.getString(R.string.record_failed) + ": tmpFile length is zero.")
            return
        }

        // move file.
        val destFile = File(this.recordFilePath)
        // Clears the previous recording, so only the new take remains at the fixed path.
        destFile.delete()
        if (!tmpFile.renameTo(destFile)) {
            showErrorAndIdle(context?.getString(R.string.record_save_failed))
            return
        }

        setStatus(Status.kRecordSucc)
    }

    private fun initView(context: Context) {
        this.context = context

        LayoutInflater.from(context).inflate(R.layout.view_voice_record_click_and_wait, this)
        playIcon = findViewById(R.id.play_icon)
        volumeImage = findViewById<View>(R.id.volume_image) as ImageView
        waitCancelIcon = findViewById<View>(R.id.wait_cancel_icon) as ImageView
        durationText = findViewById<View>(R.id.duration_text) as TextView
        setStatus(Status.kIdle)
    }

    /**
     * Returns an empty string on success, otherwise a short message. After an exception the
     * recorder may still be set, and the caller's showErrorAndIdle releases it.
     */
    private fun initMediaRecorder(recordFile: File): String {
        try {
            recorder = MediaRecorderFactory.create(true, false)
            if (recorder == null) {
                return "create recorder failed."
            }
            recorder!!.setOutputFile(recordFile.getPath())
            recorder!!.prepare()
            recorder!!.start() // Recording is now started
            return ""
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return "start recorder exception. "
    }

    /**
     * The auto-stop check runs before the status check. Returning without rescheduling ends the
     * sampling loop.
     */
    private fun sampleAmplitude() {
        if (isAutoStopEnabled && startTime + 60000 <= System.currentTimeMillis()) {
            // auto stop.
            stopRecordingAndSave()
            return
        }

        if (Status.kRecording != status && Status.kRecordWaitCancel != status) {
            // the recording has stopped for some reason.
            return
        }

        try {
            if (recorder != null) {
                // maxAmplitude gives the peak since the previous call, in the 16-bit range
                // 0..32767.
                amplitudes.add(recorder!!.maxAmplitude)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // At a 20 ms period, five samples mean the icon and seconds refresh roughly every 100 ms.
        if (amplitudes.size >= 5) {
            updateVolumeIcon()

            // update sec number.
            durationText?.text = String.format(Locale.getDefault(), "%ds", getDurationSecs())
        }

        scheduleSampling()
    }

    /**
     * stop() is wrapped on its own so release() still runs when stop throws. Removing the
     * callbacks and dropping the handler ends sampling.
     */
    private fun releaseRecorder() {
        try {
            if (recorder != null) {
                try {
                    recorder!!.stop()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                recorder!!.release()
                recorder = null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        handler?.removeCallbacks(amplitudeSampler)
        handler = null
    }

    /**
     * The order matters: the file is created first, then the recorder is started, and only after
     * both succeed are startTime, status and sampling set.
     */
    private fun startRecording() {
        val tmpFile: File = File(this.tempFilePath)
        try {
            tmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            showErrorAndIdle(context?.getString(R.string.record_start_failed) + ": " + e.localizedMessage)
            UMAnalyticsHelper.onEvent(context, "record", e.javaClass.name)
            return
        }
        val startErrorMsg = initMediaRecorder(tmpFile)
        if (!TextUtils.isEmpty(startErrorMsg)) {
            showErrorAndIdle(context?.getString(R.string.record_start_failed) + ':' + startErrorMsg)
            UMAnalyticsHelper.onEvent(context, "record", "initMediaRecorder failed")
            return
        }
        startTime = System.currentTimeMillis()
        setStatus(Status.kRecording)
        scheduleSampling()
    }

    /**
     * A fixed file name, so each saved recording overwrites the last. Callers read it after
     * kRecordSucc.
     */
    val recordFilePath: String
        get() {
            return PathManager.getInstance().getAudioDir() + "record.amr"
        }

    private val tempFilePath: String
        get() {
            return this.recordFilePath + ".tmp"
        }

    private fun updateVisibility() {
        // Everything is hidden first; idle and success leave the whole view GONE.
        visibility = GONE
        playIcon?.setVisibility(GONE)
        waitCancelIcon?.setVisibility(GONE)

        when (status) {
            Status.kRecording -> {
                visibility = VISIBLE
                playIcon?.setVisibility(VISIBLE)
            }
            Status.kRecordWaitCancel -> {
                visibility = VISIBLE
                waitCancelIcon?.setVisibility(VISIBLE)
            }
            else -> {}
        }
    }

    private fun setStatus(status: Status?) {
        // A repeated status is ignored, so the listener is never told the same status twice in a
        // row.
        if (this.status == status) {
            return
        }

        this.status = status
        updateVisibility()

        statusListener?.onStatusChanged(this.status)
    }

    /**
     * Index 0 holds 0, meaning no image; indexes 1..10 are the volume levels.
     */
    private val volumeLevelImages: IntArray = intArrayOf(
        0,
        R.mipmap.voice_volume_1,
        R.mipmap.voice_volume_2,
        R.mipmap.voice_volume_3,
        R.mipmap.voice_volume_4,
        R.mipmap.voice_volume_5,
        R.mipmap.voice_volume_6,
        R.mipmap.voice_volume_7,
        R.mipmap.voice_volume_8,
        R.mipmap.voice_volume_9,
        R.mipmap.voice_volume_10
    )

    private fun updateVolumeIcon() {
        // Sums the buffered readings; five readings of at most 32767 cannot overflow an Int.
        var total = 0
        total = amplitudes.fold(total, { acc, element ->
            acc+element
        })
        val value = total / amplitudes.size

        amplitudes.clear()

        // scale the average amplitude to [0~10].
        val normalDB = value.toDouble().pow(0.4)
        // Worked example: an average of 1000 gives 1000^0.4 ≈ 15.8, truncated to 15, while
        // 32768^0.4 = 64, so 15*10/64 = 2 and voice_volume_2 is shown. Averages below about 130
        // give 0, and the image is cleared.
        val normalMaxDB = 32768.0.pow(0.4)
        val ratio = normalDB.toInt() * 10 / normalMaxDB.toInt()

        // to [0~volumeLevelImages.length-1].
        val length = volumeLevelImages.size
        // coerceIn keeps the index inside the array.
        var index = ratio.coerceIn(0, length - 1);

        // handle no sound case.
        val resource = volumeLevelImages[index]
        volumeImage?.setImageBitmap(if (resource > 0) PictureManagerImpl.getInstance().getBitmap(getContext(), resource) else null)
    }

    /**
     * Defaults to true, so recordings stop at 60 s unless disabled.
     */
    private var isAutoStopEnabled: Boolean = true

    fun setAutoStopEnabled(enabled: Boolean) {
        isAutoStopEnabled = enabled
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Clicks in kRecordWaitCancel neither start nor stop; they are only tracked.
        if (status == Status.kIdle || status == Status.kRecordSucc) {
            // check permission.
            if (context is Activity) {
                val activity = context as Activity
                val showDialog = permissionDialogCallback
                if (showDialog != null) {
                    // The dialog decides whether to go through PermissionUtil with the scene, or
                    // start immediately.
                    showDialog { pass, scene ->
                        if (pass) {
                            val extra_param = HashMap<String, String>()
                            if (!TextUtils.isEmpty(scene)) {
                                extra_param["audio"] = scene!!
                            }
                            PermissionUtil.requestPermissions(
                                this.context as Activity, arrayOf<String?>(
                                    PermissionUtil.getAudioPermission()
                                ), extra_param
                            ) { granted ->
                                if (granted) {
                                    recordTimestamp = System.currentTimeMillis()
                                    startRecording()
                                }
                            }
                        } else {
                            recordTimestamp = System.currentTimeMillis()
                            startRecording()
                        }
                    }
                } else {
                    PermissionHelper.getInstance()
                        .requestRecordPermission(activity) { ok ->
                            if (ok) {
                                recordTimestamp = System.currentTimeMillis()
                                startRecording()
                            } else {
                                RendavelToastUtils.showToast(R.string.record_permission_denied)
                            }
                        }
                }
            }
        } else if (status == Status.kRecording) {
            // stop record
            recordTimestamp = System.currentTimeMillis() - recordTimestamp
            UMAnalyticsHelper.reportEvent (
                getContext(), false, 2,
                Util.buildParams("client_ts", recordTimestamp),
                "1.2_A608482_page.2_Default_area.2_A608484_ele"
            )
            stopRecordingAndSave()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the recorder and the sampling without saving or changing status.
        releaseRecorder()
    }

    fun getStatus(): Status? {
        return status
    }

    companion object
}
