/*
 * Holds one process-wide map from picture id to a soft-referenced bitmap. Lookups return null when
 * the key is absent or the bitmap has been reclaimed.
 */
package cn.obvalia.picture.model

import android.graphics.Bitmap
import android.util.LongSparseArray
import java.lang.ref.SoftReference

object ThumbnailCache {

    private val sparseArray = LongSparseArray<SoftReference<Bitmap>>()

    fun clear() {
        sparseArray.clear()
    }

    fun get(key: Long) : Bitmap? {
        return sparseArray.get(key)?.get()
    }

    fun put(key: Long, bitmap: Bitmap) {
        sparseArray.put(key, SoftReference(bitmap))
    }
}
