/*
 * Lists the virtual backgrounds named in a string-array resource and turns a name into its
 * drawable's bitmap, looking both up by resource name at run time. The saved choice is read from
 * SPUtil and decoded the same way as a picked one.
 */
package com.rendavel.onlineclass.classroom.model

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.obvalia.utils.SPUtil

/**
 * A virtual background: a drawable named in the array `virtual_backgrounds`.
 */
class VirtualBackground(val name: String) {
    companion object {
        private fun decode(context: Context, name: String?): Bitmap? {
            // Skips the resource lookup when there is no name.
            if (name.isNullOrEmpty()) {
                return null
            }
            val id = context.resources.getIdentifier(name, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, so an unknown name gives
            // null rather than a failed decode.
            return if (id == 0) null else BitmapFactory.decodeResource(context.resources, id)
        }

        fun getVirtualBackgroundList(context: Context): List<VirtualBackground> {
            val id = context.resources.getIdentifier("virtual_backgrounds", "array", context.packageName)
            // Without the array, the list is empty rather than failing.
            if (id == 0) {
                return emptyList()
            }
            return context.resources.getStringArray(id).map { VirtualBackground(it) }
        }

        fun getSaveVirtualBackground(context: Context): Bitmap? =
            decode(context, SPUtil.getString("classroom_selected_virtual_background", ""))

        fun getVirtualBackgroundBitmap(activity: Activity, name: String?): Bitmap? = decode(activity, name)
    }
}
