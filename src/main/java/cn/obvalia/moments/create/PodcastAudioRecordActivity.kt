/*
 * Hosts one record view: the view and the record text share a click listener, the view itself, and
 * each status the view reports comes back through onStatusChanged. Only a successful recording
 * starts the upload; a finished upload ends the activity with RESULT_OK, while a failed one leaves
 * it open with the error shown as a toast.
 */
package cn.obvalia.moments.create

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.cydevex.web.IWebBridge
import cn.cydevex.web.VoiceMessageContent
import cn.ipalfish.im.voice.AudioUploadOperation
import cn.obvalia.moments.R
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * Records the voice of an audio moment while its text shows: a tap on the record text starts, the
 * next one stops (the record view shows only while recording). A finished recording is uploaded and
 * returned as "voice" (VoiceMessageContent) and "voice_duration" (seconds).
 */
class PodcastAudioRecordActivity : RendaVelBaseActivity(), VoiceRecordClickAndWaitView.OnStatusChangeListener {
    private lateinit var recordView: VoiceRecordClickAndWaitView
    private lateinit var recordText: TextView

    override fun getLayoutResId(): Int = R.layout.moments_activity_record_audio

    override fun getViews() {
        recordView = findViewById(R.id.moments_record_button)
        recordText = findViewById(R.id.moments_record_start)
    }

    override fun initData(): Boolean = true

    override fun initViews() {
        findViewById<TextView>(R.id.moments_record_text).text = intent.getStringExtra("text")
    }

    override fun registerListeners() {
        recordView.setOnStatusChangeListener(this)
        // Both views forward taps to recordView, so tapping either one toggles recording the same
        // way.
        recordView.setOnClickListener(recordView)
        recordText.setOnClickListener(recordView)
    }

    override fun onStatusChanged(status: VoiceRecordClickAndWaitView.Status?) {
        // The label reads stop only while recording; every other status, success included, sets it
        // back to start.
        recordText.setText(if (status == VoiceRecordClickAndWaitView.Status.kRecording)
            R.string.moments_record_stop else R.string.moments_record_start)
        if (status != VoiceRecordClickAndWaitView.Status.kRecordSucc) {
            return
        }
        // Read before the asynchronous upload and captured by the callback, which puts it into the
        // result as voice_duration.
        val duration = recordView.getDurationSecs()
        AudioUploadOperation.upload(recordView.recordFilePath, object : IWebBridge.OnAudioUploaded {
            override fun onUploadSuccess(content: String) {
                setResult(RESULT_OK, Intent().putExtra("voice", VoiceMessageContent().parse(content))
                    .putExtra("voice_duration", duration))
                finish()
            }

            override fun onUploadFailure(errorMessage: String) {
                // No result is set and finish is not called, so the activity stays open after a
                // failed upload.
                RendavelToastUtils.showToast(errorMessage)
            }
        })
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity, requestCode: Int, text: String?, voiceUrl: String?, duration: Int) {
            activity.startActivityForResult(
                Intent(activity, PodcastAudioRecordActivity::class.java).putExtra("text", text),
                requestCode
            )
        }
    }
}
