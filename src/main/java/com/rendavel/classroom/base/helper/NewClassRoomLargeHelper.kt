package com.rendavel.classroom.base.helper

import android.content.Context
import android.text.TextUtils
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.utils.AndroidPlatformUtil
import java.io.File

/**
 * The large classroom: on a pad the classroom runs the large version of its H5 projects. Their
 * package address comes from the online config ("classroom_large_package_url"); the resources
 * unpacked for it are kept in the app's files under "classroom_large".
 */
object NewClassRoomLargeHelper {
    private const val CONFIG_LARGE_URL = "classroom_large_package_url"
    private const val LARGE_RESOURCE_DIR = "classroom_large"

    @JvmStatic
    fun isLargeClassRoom(context: Context): Boolean {
        return AndroidPlatformUtil.isPad(context)
    }

    /**
     * Null when this is no large classroom or the config names no package.
     */
    @JvmStatic
    fun largeClassRoomUrl(context: Context): String? {
        if (!isLargeClassRoom(context)) {
            return null
        }
        val url = OnlineConfig.getInstance().getString(CONFIG_LARGE_URL)
        return if (TextUtils.isEmpty(url)) null else url
    }

    @JvmStatic
    fun getLargeResourcePath(context: Context): String {
        return File(context.filesDir, LARGE_RESOURCE_DIR).absolutePath
    }

    /**
     * True for a large classroom whose resource folder holds files.
     */
    @JvmStatic
    fun hasLargeResource(context: Context): Boolean {
        if (!isLargeClassRoom(context)) {
            return false
        }
        val files = File(getLargeResourcePath(context)).list()
        return files != null && files.isNotEmpty()
    }
}
