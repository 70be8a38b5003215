/*
 * Watches the media store for new image rows and reacts to screenshots on a background
 * HandlerThread. A ContentObserver hands each change URI to handleUri, which reads the newest row
 * and filters it by path and by time. For a screenshot, it loads a QR code image from the cached
 * URL (or one newly requested through QrCodeModel), then posts the path to the handler. The
 * handler notifies the Observe callback and asks the media scanner to scan the file. start must
 * come before stop, and both act on one shared singleton.
 */
package com.obvalia.baselogic.screenshot

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import android.provider.MediaStore.Images
import android.text.TextUtils

import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.utils.QrCodeModel
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

import java.io.File
import java.util.Locale

/**
 * 截屏观察
 */
class ScreenShotObserver private constructor(private val context: Context) {
    /**
     * Set by start and cleared by stop; the handler reads it when a message arrives, so after stop
     * only the scan broadcast still runs.
     */
    private var observe: Observe? = null
    /**
     * The QR code URL used for the current shot, read by the handler when the message is handled
     * rather than when it is sent.
     */
    private var lastUrl: String? = null
    private var contentObserver: ContentObserver? = null
    private val handlerThread = HandlerThread("content_observer")
    private var handler: Handler? = null
    /**
     * In seconds, like DATE_ADDED; it stays 0 until the first accepted shot, so the first shot
     * always passes the gap check.
     */
    private var lastShotTime: Long = 0
    private var contentResolver: ContentResolver? = null

    init {
        handlerThread.start()
        val handlerLooper = handlerThread.looper
        handler = object : Handler(handlerLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The literal passed here is the same marker that isScreenshotPath rejects, so
                // paths containing it are never reported as screenshots.
                observe?.onScreenShot(msg.obj.toString(), "rendavel_generate", lastUrl ?: "")
                val shot = File(msg.obj.toString())
                context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(shot)))
            }
        }
    }

    /**
     * 判断是否是新的截屏
     * @param shotTime 截屏时间（单位：秒）
     */
    private fun isRecentShot(shotTime: Long): Boolean {
        val current = System.currentTimeMillis()
        // DATE_ADDED is in seconds, so it is scaled to compare with the clock in milliseconds.
        // Example: a shot at 1000 s seen at 1000900 ms gives a delta of 900, which counts as
        // recent.
        val shotTimeMS = shotTime * 1000
        val delta = current - shotTimeMS
        // 与上次截屏相隔超过1秒且距现在不足1.5秒才处理
        val result = (shotTime - lastShotTime) > 1 && delta < 1500
        // The time is only stored for accepted shots, so rejected rows never move the baseline.
        if (result) {
            lastShotTime = shotTime
        }
        return result
    }

    /**
     * 判断截屏的路径
     */
    @SuppressLint("DefaultLocale")
    private fun isScreenshotPath(path: String): Boolean {
        // 排除自己生成的截屏和 pending 文件
        return (!path.contains("rendavel_generate") && !path.contains(".pending")
                && path.lowercase(Locale.getDefault()).contains("screenshot"))
    }

    /**
     * 处理截屏
     * @param uri 可能是内存储进入 content://media/internal/images/media/64651
     * external 进入 content://media/external/images/media/122109
     */
    private fun handleUri(uri: Uri?) {
        // A null URI, and every change under the internal URI, stops here even though both trees
        // are observed.
        if (uri?.toString()?.startsWith(externalContentUri) != true) {
            return
        }
        // This return only gives the non-null smart cast; the check above has already ruled out
        // null.
        uri ?: return
        contentResolver?.apply {
            // Sorting newest first lets moveToFirst pick the latest row under this URI.
            val cursor = query(uri, projection, null, null, "date_added DESC")
            cursor?.use {
                if (it.moveToFirst()) {
                    val pathIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    // A missing column gives "" and 0, which fail the path and time checks, so no
                    // shot is reported.
                    val path = if (pathIndex >= 0) it.getString(pathIndex) else ""
                    val timeIndex = it.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val time = if (timeIndex >= 0) it.getLong(timeIndex) else 0L

                    // 判断是否是截屏的路径
                    if (isScreenshotPath(path) && isRecentShot(time)) {
                        // 首先加载上一次拿到的最新二维码，下载好图片后再更新
                        val url = BaseSPConstants.getQrCodeUrl()
                        // With no cached URL, the path is only sent after a non-empty URL comes
                        // back and its image has loaded; an empty reply sends nothing.
                        if (TextUtils.isEmpty(url)) {
                            QrCodeModel(HttpTaskBuilder.ownerOf(context)) { url ->
                                lastUrl = url
                                if (!TextUtils.isEmpty(url)) {
                                    BaseSPConstants.saveQrCodeUrl(url)
                                    val imageLoadUtil = ImageLoadUtil.getImageLoader()
                                    imageLoadUtil.loadImage(url) { success, _, _ ->
                                        sendPathMessage(path, this@ScreenShotObserver, success)
                                    }
                                }
                            }
                        } else {
                            // With a cached URL, the shot uses it at once while the request below
                            // refreshes the cache for the next shot.
                            lastUrl = url
                            val imageLoadUtil = ImageLoadUtil.getImageLoader()
                            imageLoadUtil.loadImage(url) { success, _, _ ->
                                sendPathMessage(path, this@ScreenShotObserver, success)
                            }
                            // A new, different URL is saved and preloaded, but lastUrl keeps the
                            // cached value for this shot.
                            QrCodeModel(HttpTaskBuilder.ownerOf(context)) { newUrl ->
                                if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(url, newUrl)) {
                                    BaseSPConstants.saveQrCodeUrl(newUrl)
                                    // 此处下载的APP内不用于显示，不需要设置成功后回调
                                    ImageLoadUtil.getImageLoader().loadImage(newUrl) { _, _, _ -> }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 异步请求图片结束之后，发送截屏路径消息
     * @param path 路径信息
     * @param success 下载图片是否成功
     */
    private fun sendPathMessage(
        path: String,
        observer: ScreenShotObserver,
        success: Boolean
    ) {
        // The path is sent whatever the load result, and handleMessage reads obj back as that
        // path.
        val message = Message.obtain()
        message.obj = path
        observer.handler?.apply {
            sendMessage(message)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ScreenShotObserver? = null

        // All contents in mediastore
        private val externalContentUri = Images.Media.EXTERNAL_CONTENT_URI.toString()
        private val projection = arrayOf(
            Images.ImageColumns.DISPLAY_NAME, Images.ImageColumns.DATA,
            Images.ImageColumns.DATE_ADDED
        )

        fun start(context: Context, observe: Observe) {
            if (instance == null) {
                synchronized(ScreenShotObserver::class.java) {
                    if (instance == null) {
                        // Holding the application context keeps the singleton from pinning an
                        // Activity.
                        instance = ScreenShotObserver(context.applicationContext)
                    }
                }
            }
            instance?.observe = observe
            instance!!.registerContentObservers()
        }

        fun stop() {
            instance?.observe = null
            instance?.unregisterContentObservers()
        }
    }

    private fun registerContentObservers() {
        contentResolver = context.contentResolver
        // Passing the handler makes onChange, and so handleUri and isRecentShot, run on the
        // background thread.
        contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                val activity = AppLifeMgr.getInstance().currentActivity
                // Rows are only read when the current activity holds the read-image permissions.
                if (PermissionUtil.hasPermissions(activity, PermissionUtil.getReadImagePermissions()())) {
                    handleUri(uri)
                }
            }
        }
        contentResolver?.registerContentObserver(
                Images.Media.EXTERNAL_CONTENT_URI,
                true,
                contentObserver!!)
        contentResolver?.registerContentObserver(
                Images.Media.INTERNAL_CONTENT_URI,
                true,
                contentObserver!!)
    }

    private fun unregisterContentObservers() {
        // This removes only the observer stored by the latest registration.
        if (contentObserver != null) {
            context.contentResolver.unregisterContentObserver(contentObserver!!)
        }
    }
}
