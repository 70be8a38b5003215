package com.obvalia.imageloader

import android.app.Application
import coil.Coil

/**
 * Hands out the app's image loader. init names the engine the app asked for ("Glide" or
 * "ImageLoader"); both are served by coil, the name only tells the load reports apart (1 for
 * Glide, 2 otherwise).
 */
object ImageLoadUtil {
    /** Java callers reach the loader as ImageLoadUtil.Companion, .instance and .INSTANCE alike. */
    @JvmField
    val Companion: ImageLoadUtil = this

    @JvmField
    val instance: ImageLoadUtil = this

    private val loader = CoilImageLoader()

    fun init(application: Application, engine: String, callback: ImageLoadEngineCallback?) {
        loader.appContext = application
        loader.engineType = if ("Glide" == engine) 1 else 2
        loader.engineCallback = callback
        Coil.setImageLoader(coil.ImageLoader.Builder(application).build())
    }

    fun getImageLoader(): ImageLoader = loader

    fun getEngine(): ImageLoader = loader
}
