package com.rendavel.classroom.base.bridge.callback

/**
 * Camera and video switches asked for by the lesson page.
 */
interface CameraCallback {
    fun enableVideo(userId: Long, isCamera: Boolean): Int

    fun switchCamera(camera: Boolean): Boolean

    fun setMirror(mirror: Boolean): Int

    fun setBeautyEnabled(enable: Boolean)

    fun updateCameraRotation(stid: Int, active: Boolean, rotationDegree: Int)

    fun onCameraError(msg: String?)
}
