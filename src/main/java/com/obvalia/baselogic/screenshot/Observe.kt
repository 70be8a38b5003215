package com.obvalia.baselogic.screenshot

/**
 * Told by ScreenShotObserver when the user took a screenshot: the picture's path, the suffix for
 * the generated share picture and the URL of the QR code to put on it.
 */
interface Observe {
    fun onScreenShot(path: String?, generateSuffix: String, qrCodeUrl: String)
}
