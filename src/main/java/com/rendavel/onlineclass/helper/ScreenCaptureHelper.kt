package com.rendavel.onlineclass.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import java.io.File
import java.io.FileOutputStream

/**
 * The screenshot attached to a classroom report: the whole screen through a screen-capture
 * (MediaProjection) grant, or, without one, the lesson page with the user views drawn over it.
 * Either way a JPEG in the cache folder, whose path goes to the completion callback.
 */
object ScreenCaptureHelper {

    fun interface ScreenCaptureCompletionCallback {
        fun onComplete(success: Boolean, outputPath: String?)
    }

    /**
     * Asks for the screen-capture grant; its answer comes to onActivityResult under requestCode.
     * False when the request could not be made.
     */
    @JvmStatic
    fun requestCapturePermission(activity: Activity, requestCode: Int): Boolean {
        val manager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
            ?: return false
        return try {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * With the granted result, mirrors the screen once into an image reader and saves the first
     * frame. A projection the system refuses ends with success false.
     */
    @JvmStatic
    fun onCaptureResult(activity: Activity, data: Intent?, callback: ScreenCaptureCompletionCallback) {
        val manager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
        if (manager == null || data == null) {
            callback.onComplete(false, null)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        val metrics = activity.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        var projection: MediaProjection? = null
        var display: VirtualDisplay? = null
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        try {
            projection = manager.getMediaProjection(Activity.RESULT_OK, data)
            projection.registerCallback(object : MediaProjection.Callback() {}, handler)
            val started = projection
            reader.setOnImageAvailableListener({ r ->
                val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
                val plane = image.planes[0]
                // Rows may be padded: the bitmap is made as wide as a row, then cut to the screen.
                val rowWidth = plane.rowStride / plane.pixelStride
                val full = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888)
                full.copyPixelsFromBuffer(plane.buffer)
                image.close()
                r.setOnImageAvailableListener(null, null)
                display?.release()
                started.stop()
                r.close()
                val bitmap = Bitmap.createBitmap(full, 0, 0, width, height)
                val path = save(activity, bitmap)
                callback.onComplete(path != null, path)
            }, handler)
            display = projection.createVirtualDisplay("classroom_capture", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
        } catch (e: RuntimeException) {
            display?.release()
            projection?.stop()
            reader.close()
            callback.onComplete(false, null)
        }
    }

    /**
     * Draws the page, then each shown user view at its place over the page.
     */
    @JvmStatic
    fun captureViews(webView: WebView?, views: Map<Long, View>?, callback: ScreenCaptureCompletionCallback) {
        if (webView == null || webView.width <= 0 || webView.height <= 0) {
            callback.onComplete(false, null)
            return
        }
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        webView.draw(canvas)
        val origin = IntArray(2)
        webView.getLocationOnScreen(origin)
        val location = IntArray(2)
        views?.values?.forEach { view ->
            if (view.isShown) {
                view.getLocationOnScreen(location)
                canvas.save()
                canvas.translate((location[0] - origin[0]).toFloat(), (location[1] - origin[1]).toFloat())
                view.draw(canvas)
                canvas.restore()
            }
        }
        val path = save(webView.context, bitmap)
        callback.onComplete(path != null, path)
    }

    private fun save(context: Context, bitmap: Bitmap): String? {
        val file = File(context.cacheDir, "classroom_capture_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
