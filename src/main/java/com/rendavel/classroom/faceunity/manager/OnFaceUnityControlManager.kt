package com.rendavel.classroom.faceunity.manager

import com.rendavel.face.interfaces.IFaceRender

/**
 * A control of the face effects; it is given the classroom's face render once that exists.
 */
interface OnFaceUnityControlManager {
    fun setOnFaceUnityControlListener(faceRender: IFaceRender?)
}
