/*
 * Turns text chunks into speech for one conversation id. speakText queues each chunk on a
 * dedicated handler thread, which posts the text to a streaming TTS endpoint, appends the returned
 * PCM bytes to a per-id file and feeds them to speakerHelper in slices no larger than the
 * AudioTrack minimum buffer. An end message closes the file, converts it to WAV and uploads it,
 * then reports the uploaded url through stopSpeakCallback. mute sets a lock-guarded flag, drops
 * pending text and queues a destroy message that quits the thread and deletes the PCM and WAV
 * files. Because synthesis, playback and file handling all run on the one handler thread, they
 * happen in the order the messages were sent.
 */
package com.obvalia.web.ai.speaker.utils

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.network.UploadTask
import com.obvalia.utils.PathManager
import com.obvalia.utils.helper.AppHelper
import com.obvalia.web.ai.utils.PcmToWavUtil
import java.io.File
import java.io.FileOutputStream
import org.json.JSONException
import org.json.JSONObject

class StreamTTS(val id: String, var speakerHelper: SpeakingTTSHelper? = null)   {
    /**
     * Created lazily on first use, making the tts/ directory under the root path if it is absent.
     * The name embeds id, so each instance writes its own file, and the WAV copy's path is derived
     * from this one by replacing "pcm" with "wav".
     */
    private val outFile by lazy {
        val dirFile = File(PathManager.getInstance().getRootPath(), "tts/")
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        File(dirFile, "stream_tts_${id}.pcm")
    }
    /**
     * text2TTS opens this on the first successful response and keeps it open across chunks. It is
     * set back to null once closed, so a later response would reopen the file, and
     * FileOutputStream without append truncates it.
     */
    private var fileOutputStream: FileOutputStream? = null
    /**
     * Receives id and the uploaded WAV url, and is invoked only when the upload succeeds.
     */
    var stopSpeakCallback: ((id: String, url: String)->Unit)? = null

    private var ttsHandlerThread: HandlerThread? = null
    private var ttsHandler: Handler? = null
    /**
     * Byte size of each playback slice, taken from AudioTrack.getMinBufferSize in initTTSHandler;
     * it stays 0 until then.
     */
    private var audioTrackBufferSize = 0
    /**
     * Read and written only under syncObj, because mute can run on other threads while the handler
     * thread checks the flag between slices.
     */
    private var isMute = false
    private val syncObj = Any()

    /**
     * Maps the app id to the Scene string sent with each TTS request; any id not listed falls back
     * to "ai_talk".
     */
    private fun getScene(scene: Int): String {
        return when (scene) {
            12 -> "shaoerenglish"
            34 -> "k12"
            3 -> "palfishclass"
            23 -> "singaporemath"
            35 -> "palfishjunior"
            else -> "ai_talk"
        }
    }

    /**
     * Starts the handler thread once, and later calls return early, so speakText can call it
     * before every message. The handler must exist before a message is sent, because sending on a
     * null ttsHandler is skipped.
     */
    private fun initTTSHandler() {
        if (ttsHandlerThread != null) {
            return
        }
        audioTrackBufferSize = AudioTrack.getMinBufferSize(
            AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_STEREO, AUDIO_ENCODING
        )
        ttsHandlerThread = HandlerThread("tts handler ${System.currentTimeMillis()}")
        ttsHandlerThread!!.start()
        ttsHandler = object : Handler(ttsHandlerThread!!.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    when (msg.what) {
                        MSG_TEXT -> {
                            val data = msg.data
                            // An end marker carries no text to speak. It closes the PCM file and
                            // uploads it, and it does nothing if no request ever succeeded,
                            // because the stream is still null then.
                            if (data.getBoolean(PCM_IS_END)) {
                                fileOutputStream?.let {
                                    it.flush()
                                    it.close()
                                    fileOutputStream = null
                                    uploadFile()
                                }
                                return
                            }
                            if (isTTSMute()) {
                                return
                            }
                            val key: String = msg.obj as String
                            val ttsStartTime = System.currentTimeMillis()
                            // Blocks this thread for the length of the network call, so later
                            // chunks wait in the queue and play in order.
                            val pcm: ByteArray? = text2TTS(key, data.getString(PCM_SCENE))
                            Log.i("zl", "==time====${System.currentTimeMillis() - ttsStartTime}")
                            val playStartTime = System.currentTimeMillis()
                            pcm?.let {
                                // For example, with a 3840-byte buffer and a 10000-byte response,
                                // the slices are 3840, 3840, then 2320. After that, remaining is 0
                                // and the loop ends. A response no longer than the buffer plays as
                                // one slice.
                                var offerLength = audioTrackBufferSize
                                if (it.size <= offerLength) {
                                    offerLength = it.size
                                }
                                var size = offerLength
                                var offerLength1: Int
                                var remainingLength: Int
                                var startIndex = 0
                                // Stops early once destroy has cleared speakerHelper. The mute
                                // check inside returns before playing the current slice and
                                // abandons the rest of the chunk.
                                while (size > 0 && speakerHelper != null) {
                                    val offer = ByteArray(size)
                                    System.arraycopy(it, startIndex, offer, 0, offer.size)
                                    startIndex += offer.size
                                    remainingLength = it.size - startIndex
                                    offerLength1 = audioTrackBufferSize
                                    if (remainingLength <= offerLength1) {
                                        offerLength1 = remainingLength
                                    }
                                    size = offerLength1
                                    if (!isTTSMute()) {
                                        speakerHelper?.playPcmData(offer)
                                    } else {
                                        return
                                    }
                                }
                                Log.i("zl", "==time2====${System.currentTimeMillis() - playStartTime}")
                            }

                        }
                        // Runs after mute has removed queued text messages, so no further chunk is
                        // spoken. quitSafely ends the looper after this, and both files are
                        // deleted even when their upload has already finished.
                        MSG_DESTROY -> {
                            speakerHelper = null
                            fileOutputStream?.let {
                                it.flush()
                                it.close()
                                fileOutputStream = null
                            }
                            ttsHandlerThread?.quitSafely()
                            if (outFile.exists()) {
                                outFile.delete()
                            }
                            val path = outFile.absolutePath.replace("pcm", "wav", false)
                            val f = File(path)
                            if (f.exists()) {
                                f.delete()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Lock-guarded read of isMute, checked before synthesis and again between playback slices.
     */
    private fun isTTSMute(): Boolean {
        synchronized(syncObj) {
            return isMute
        }
    }

    /**
     * Builds a JSON body with Text and a MetaInfo holding the mapped scene and the raw app id,
     * then posts it synchronously. On success it appends the raw response bytes to the PCM file
     * and returns them. It returns null on failure, on an exception or on an empty body, and then
     * nothing is played for that chunk.
     */
    private fun text2TTS(text: String, scene:String?): ByteArray? {
        val postData = JSONObject()
        try {
            postData.put("Text", text)
            val metaInfo = JSONObject()
            metaInfo.put("Scene", getScene(AppHelper.get(BaseApp.application)
                .appId()))
            metaInfo.put("Src", AppHelper.get(BaseApp.application)
                .appId())
            postData.put("MetaInfo", metaInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            val res = HttpEngine.getInstance().postSync(
                "/aiagentapi/base/aiagent/stream/tts", postData, 60, null, false
            )
            if (res.success) {
                // The stream is opened on the first successful response, even if that response has
                // no bytes.
                if (fileOutputStream == null) {
                    fileOutputStream = FileOutputStream(outFile)
                }
                if (res.rawData != null && res.rawData.isNotEmpty()) {
                    fileOutputStream?.write(res.rawData)
                    return res.rawData
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs on the handler thread after the stream is closed. It converts the whole PCM file to WAV
     * using the fixed parameters passed to PcmToWavUtil, then uploads the WAV as the "data" part
     * with the audio/wav type.
     */
    private fun uploadFile() {
        val path = outFile.absolutePath.replace("pcm", "wav", false)
        val converter = PcmToWavUtil(16000, 16, 2)
        converter.pcmToWav(outFile.absolutePath, path)

        val filePathList: ArrayList<HttpEngine.UploadFile> =
            ArrayList()
        val wavFile = File(path)
        filePathList.add(
            HttpEngine.UploadFile(
                wavFile,
                "data",
                "audio/wav"
            )
        )

        val busType = JSONObject()
        busType.put("busstype", "rendavel_im_audio")
        // The listener calls mute whether the upload succeeds or not. That queues the destroy
        // message, which deletes both files and ends the thread.
        UploadTask("/upload/onceaudio", null, filePathList, busType, HttpTask.Listener { task ->
            if (task.result.success) {
                stopSpeakCallback?.invoke(id, task.result.data.optString("url"))
            }
            mute()
        }).execute()
    }

    /**
     * Can be called from outside the handler thread. The flag is set under the lock first, so the
     * handler stops at its next check; then pending text is dropped and destroy is queued. If it
     * is called before any speakText, ttsHandler is null and only the flag is set.
     */
    fun mute() {
        try {
            synchronized(syncObj) {
                isMute = true
            }
            ttsHandler?.removeMessages(MSG_TEXT)
            ttsHandler?.sendEmptyMessage(MSG_DESTROY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty text is ignored unless it is the end marker, and nothing is queued once muted. The
     * scene and end flag travel in the message Bundle and the text in obj.
     */
    fun speakText(text: String, scene: String, isEnd: Boolean) {
        if ((TextUtils.isEmpty(text) && !isEnd) || isTTSMute()) {
            return
        }
        initTTSHandler()
        val handlerMsg: Message = Message.obtain()
        handlerMsg.what = MSG_TEXT
        handlerMsg.obj = text
        val data = Bundle()
        data.putString(PCM_SCENE, scene)
        data.putBoolean(PCM_IS_END, isEnd)
        handlerMsg.data = data
        ttsHandler?.sendMessage(handlerMsg)
    }

    /**
     * PCM_SCENE and PCM_IS_END are the Bundle keys shared by speakText and the handler. The audio
     * constants only feed the buffer-size query.
     */
    companion object {
        const val PCM_SCENE = "PCM_SCENE"
        const val PCM_IS_END = "PCM_IS_END"
        private const val MSG_TEXT = 1
        private const val MSG_DESTROY = 2

        const val AUDIO_SAMPLE_RATE = 16000
        const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }

}
