package com.rendavel.classroom.base.bridge.callback

import com.rendavel.face.entity.Effect

/**
 * An AR effect picked on the native panel, and the page's AR control button.
 */
interface OnARSelectedCallback {
    fun onARSelected(effect: Effect?)

    fun onArControlClick()
}
