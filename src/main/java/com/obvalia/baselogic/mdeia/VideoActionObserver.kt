package com.obvalia.baselogic.mdeia

import org.json.JSONArray

/**
 * Told how the user watched a video: where playback was paused and where it was dragged to.
 */
interface VideoActionObserver {
    fun onVideoAction(pauseArray: JSONArray, dragArray: JSONArray)
}
