package com.obvalia.imageloader

/**
 * Told of each network image the engine loads: which engine, the url, the image's size in bytes
 * and the load time in ms; or, on failure, the error.
 */
interface ImageLoadEngineCallback {
    fun onLoadSuccess(engineType: Int, imageUrl: String?, imageSize: Int, loadTime: Int)

    fun onLoadFailed(engineType: Int, imageUrl: String?, errorMessage: String?)
}
