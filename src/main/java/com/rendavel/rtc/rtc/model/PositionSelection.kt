package com.rendavel.rtc.rtc.model

/**
 * A preview rotation chosen by hand (0 to 3, or degrees); -1 while none is chosen, and the engines
 * then follow the display.
 */
object PositionSelection {
    var previewPosition: Int = -1
}
