package com.obvalia.teacher.settings.video.model

import org.json.JSONObject

/**
 * A teacher's intro video: the video, its cover picture (preface) and the review status.
 * Parsed from {status, video, preface}.
 */
class VideoIntro(
    val status: VideoIntroStatus,
    val videoUrl: String,
    val prefaceUrl: String
) {
    /**
     * The review status; value is the server's: 0 waiting for review, 1 approved, 2 refused. -1 (no
     * video) has none: the intro is then null. Compared by identity, like enum constants.
     */
    class VideoIntroStatus private constructor(val value: Int) {
        companion object {
            @JvmField
            val Padding = VideoIntroStatus(0)

            @JvmField
            val Approved = VideoIntroStatus(1)

            @JvmField
            val Failed = VideoIntroStatus(2)

            @JvmStatic
            fun fromValue(value: Int): VideoIntroStatus {
                return when (value) {
                    1 -> Approved
                    2 -> Failed
                    else -> Padding
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): VideoIntro {
            return VideoIntro(
                VideoIntroStatus.fromValue(json.optInt("status")),
                json.optString("video"),
                json.optString("preface")
            )
        }
    }
}
