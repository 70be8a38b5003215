package com.rendavel.classroom.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

/**
 * Turns one NV21 camera frame into a Bitmap (through JPEG); null when the frame can't be read.
 */
object YuvConvertToBitmapUtil {

    @JvmStatic
    fun convert(data: ByteArray, width: Int, height: Int): Bitmap? {
        return try {
            val image = YuvImage(data, ImageFormat.NV21, width, height, null)
            val out = ByteArrayOutputStream()
            image.compressToJpeg(Rect(0, 0, width, height), 90, out)
            val bytes = out.toByteArray()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
