package com.rendavel.face.interfaces

/**
 * Told when a face render has set itself up (code 0 is success; noface is set while no face is
 * seen) and when it fails in a way the screen must handle.
 */
interface ISystemErrorListener {
    fun onSystemError(unfocus: Boolean, error: Int, reason: String?)

    fun onFaceRenderInit(code: Int, noface: Int)
}
