package com.obvalia.talk.baseui.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outline shapes for views; radius is in pixels. */
abstract class CommonViewOutlineProvider : ViewOutlineProvider() {

    var radius: Float = 0f

    companion object {
        /** The view's bounds with rounded corners of radius. */
        fun roundRect(): CommonViewOutlineProvider = object : CommonViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }
}
