/*
 * Sends the url display calls through display, which builds a request aimed at an ImageView, and
 * the bitmap loads through load, which builds one on appContext and fails at once while it is
 * null. Both end in enqueue, which adds a listener that reports http loads to engineCallback under
 * engineType and then tells the caller. The three volatile fields are set by ImageLoadUtil.init
 * and may be read on coil's callback threads. Each memory call acts on the coil loader reached
 * through the context it is given.
 */
package com.obvalia.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils

/**
 * The image loader on coil: coil loads, caches (memory and disk), crops and rounds. Loads with
 * no view need the application context given by ImageLoadUtil.init.
 */
internal class CoilImageLoader : ImageLoader {
    @Volatile
    var appContext: Context? = null

    @Volatile
    var engineType: Int = 0

    @Volatile
    var engineCallback: ImageLoadEngineCallback? = null

    override fun displayImage(url: String?, view: ImageView?) {
        display(url, view, 0, null, null)
    }

    override fun displayImage(url: String?, view: ImageView?, listener: ImageLoader.OnLoadComplete?) {
        display(url, view, 0, null, listener)
    }

    override fun displayCircleImage(url: String?, view: ImageView?, placeholder: Int) {
        display(url, view, placeholder, CircleCropTransformation(), null)
    }

    override fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int) {
        display(url, view, 0, RoundedCornersTransformation(radius.toFloat()), null)
    }

    override fun displayLocalImage(resId: Int, view: ImageView?) {
        if (view == null) {
            return
        }
        // A resource id skips display, so it gets no placeholder, transformation, listener or load
        // report.
        val request = ImageRequest.Builder(view.context).data(resId).target(view).build()
        Coil.imageLoader(view.context).enqueue(request)
    }

    override fun loadImage(url: String?, listener: ImageLoader.OnLoadComplete?) {
        load(url, 0, 0, listener)
    }

    override fun loadImage(url: String?, width: Int, height: Int, listener: ImageLoader.OnLoadComplete?) {
        load(url, width, height, listener)
    }

    override fun getCachePath(url: String?): String? {
        val context = appContext
        if (url.isNullOrEmpty() || context == null) {
            return null
        }
        // The url is looked up as the disk cache key; a miss gives null, and use closes the
        // snapshot once its file path is read.
        val snapshot = Coil.imageLoader(context).diskCache?.openSnapshot(url) ?: return null
        return snapshot.use { it.data.toFile().path }
    }

    override fun onLowMemory(context: Context) {
        Coil.imageLoader(context).memoryCache?.clear()
    }

    override fun onTrimMemory(context: Context, level: Int) {
        // Coil trims by the platform's trim level, while onLowMemory and clearMemory empty the
        // whole memory cache.
        Coil.imageLoader(context).memoryCache?.trimMemory(level)
    }

    override fun clearMemory(context: Context) {
        Coil.imageLoader(context).memoryCache?.clear()
    }

    private fun display(
        url: String?, view: ImageView?, placeholder: Int, transformation: coil.transform.Transformation?,
        listener: ImageLoader.OnLoadComplete?
    ) {
        if (view == null) {
            return
        }
        if (url.isNullOrEmpty()) {
            // Cancels any request still bound to the view, so a late result cannot replace the
            // placeholder or blank image set next.
            CoilUtils.dispose(view)
            if (placeholder != 0) {
                view.setImageResource(placeholder)
            } else {
                view.setImageDrawable(null)
            }
            listener?.onLoadComplete(false, null, url)
            return
        }
        val builder = ImageRequest.Builder(view.context).data(url).target(view)
        if (placeholder != 0) {
            // The placeholder also stands in on error, so a failed load ends on it rather than on
            // nothing.
            builder.placeholder(placeholder).error(placeholder)
        }
        if (transformation != null) {
            builder.transformations(transformation)
        }
        if (listener != null) {
            // With a listener waiting, hardware bitmaps are turned off so the bitmap it gets can
            // be read and drawn in software.
            builder.allowHardware(false)
        }
        enqueue(view.context, builder, url, listener)
    }

    private fun load(url: String?, width: Int, height: Int, listener: ImageLoader.OnLoadComplete?) {
        val context = appContext
        if (url.isNullOrEmpty() || context == null) {
            listener?.onLoadComplete(false, null, url)
            return
        }
        val builder = ImageRequest.Builder(context).data(url).allowHardware(false)
        // The size applies only when both sides are positive; loadImage(url, listener) passes 0, 0
        // and keeps coil's own size.
        if (width > 0 && height > 0) {
            builder.size(width, height)
        }
        enqueue(context, builder, url, listener)
    }

    private fun enqueue(
        context: Context, builder: ImageRequest.Builder, url: String, listener: ImageLoader.OnLoadComplete?
    ) {
        // Taken before the request is queued, so the reported time covers queueing, fetch and
        // decode: a start of 1000 ms and success at 1250 ms report 250.
        val start = SystemClock.elapsedRealtime()
        builder.listener(
            onError = { _, result ->
                if (url.startsWith("http")) {
                    // Only urls beginning with "http" are reported to engineCallback; a local path
                    // tells the caller's listener alone.
                    engineCallback?.onLoadFailed(engineType, url, result.throwable.message)
                }
                listener?.onLoadComplete(false, null, url)
            },
            onSuccess = { _, result ->
                val bitmap = bitmapOf(result.drawable)
                if (url.startsWith("http")) {
                    val time = (SystemClock.elapsedRealtime() - start).toInt()
                    // The size is 0 when bitmapOf finds no bitmap in the result.
                    engineCallback?.onLoadSuccess(engineType, url, bitmap?.byteCount ?: 0, time)
                }
                listener?.onLoadComplete(true, bitmap, url)
            }
        )
        Coil.imageLoader(context).enqueue(builder.build())
    }

    /**
     * An animated or vector result is not a BitmapDrawable, so the caller then gets success with a
     * null bitmap.
     */
    private fun bitmapOf(drawable: Drawable): Bitmap? = (drawable as? BitmapDrawable)?.bitmap
}
