package com.rendavel.classroom.base.helper

import com.obvalia.utils.ContextUtil
import com.rendavel.classroom.component.ClassRoomServiceImpl

/**
 * Finds the classroom project the lesson page asks to run from: quality 0 is the standard
 * project on the server; a higher quality is the large classroom's resources, which must be on
 * the device already (a large classroom on a pad).
 */
object OfflinePackageHelper {

    interface OfflinePkgCallback {
        fun onSuccess(path: String, name: String)

        fun onFailure(msg: String)
    }

    @JvmStatic
    fun load(quality: Int, callback: OfflinePkgCallback) {
        if (quality <= 0) {
            callback.onSuccess(ClassRoomServiceImpl.projectPath(), ClassRoomServiceImpl.PROJECT_NAME)
            return
        }
        val context = ContextUtil.getContext()
        if (!NewClassRoomLargeHelper.hasLargeResource(context)) {
            callback.onFailure("no large classroom package")
            return
        }
        callback.onSuccess(NewClassRoomLargeHelper.getLargeResourcePath(context), ClassRoomServiceImpl.PROJECT_NAME)
    }
}
