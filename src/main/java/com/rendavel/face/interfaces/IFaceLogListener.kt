package com.rendavel.face.interfaces

/**
 * Hears what a face render logs: numbered face-tracking points (onFaceLog) and the bundles it
 * loads, such as the stickers in use (onLog).
 */
interface IFaceLogListener {
    fun onFaceLog(code: Int, dot: String?)

    /**
     * The default body does nothing, so listeners that keep no bundle log need not override it.
     */
    fun onLog(type: String, value: String?) {}
}
