package com.obvalia.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Shows images from urls (or local paths) in ImageViews and loads them as bitmaps. An empty url
 * shows the placeholder, if any, and reports a failure.
 */
interface ImageLoader {
    /**
     * The result of a load: whether it succeeded, the bitmap, and the url it was loaded from.
     */
    fun interface OnLoadComplete {
        fun onLoadComplete(success: Boolean, bitmap: Bitmap?, url: String?)
    }

    fun displayImage(url: String?, view: ImageView?)

    fun displayImage(url: String?, view: ImageView?, listener: OnLoadComplete?)

    /**
     * Shows the image cropped to a circle, with the placeholder (0 for none) while it loads or
     * when it fails.
     */
    fun displayCircleImage(url: String?, view: ImageView?, placeholder: Int)

    /**
     * Shows the image with its corners rounded by the radius, in px.
     */
    fun displayRoundedBitmap(url: String?, view: ImageView?, radius: Int)

    fun displayLocalImage(resId: Int, view: ImageView?)

    fun loadImage(url: String?, listener: OnLoadComplete?)

    /**
     * Loads the image scaled to fit the width and height, in px.
     */
    fun loadImage(url: String?, width: Int, height: Int, listener: OnLoadComplete?)

    /**
     * The file that holds the downloaded image, or null when it is not in the disk cache.
     */
    fun getCachePath(url: String?): String?

    fun onLowMemory(context: Context)

    fun onTrimMemory(context: Context, level: Int)

    fun clearMemory(context: Context)
}
