package com.rendavel.rtc.rtc.model

/**
 * Size and frame rate an engine encodes the local video at, and whether the encoded video is
 * mirrored.
 */
class VideoProfile(val width: Int, val height: Int, val frameRate: Int, val mirror: Boolean = false) {
    companion object {
        val VIDEO_PROFILE_240X240 = VideoProfile(240, 240, 15)
        val VIDEO_PROFILE_360X360 = VideoProfile(360, 360, 15)
        val VIDEO_PROFILE_480X480 = VideoProfile(480, 480, 15)
    }
}
