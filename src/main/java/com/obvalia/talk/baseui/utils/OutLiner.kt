package com.obvalia.talk.baseui.utils

import android.view.View

/** Gives a view an outline (shape, corner radius, elevation shadow) and clips it to that shape. */
class OutLiner(private val view: View) {

    private var provider: CommonViewOutlineProvider = CommonViewOutlineProvider.roundRect()
    private var radius = 0f
    private var elevation = 0f

    fun outlineProvider(provider: CommonViewOutlineProvider) = apply { this.provider = provider }

    /** In pixels. */
    fun radius(radius: Float) = apply { this.radius = radius }

    /** In pixels. */
    fun elevation(elevation: Float) = apply { this.elevation = elevation }

    fun build() {
        provider.radius = radius
        view.outlineProvider = provider
        view.clipToOutline = true
        view.elevation = elevation
    }
}
