package com.rendavel.freetalk.model

/**
 * Link quality on the RTC engines' scale: 0 unknown, 1 excellent ... 6 down.
 */
enum class NetworkQuality(val value: Int) {
    kQualityUnknown(0),
    kQualityExcellent(1),
    kQualityGood(2),
    kQualityPoor(3),
    kQualityBad(4),
    kQualityVeryBad(5),
    kQualityDown(6);

    companion object {
        /** A value off the scale is unknown quality. */
        @JvmStatic
        fun fromValue(value: Int): NetworkQuality = values().firstOrNull { it.value == value } ?: kQualityUnknown
    }
}
