/*
 * Defines the integer adverttype codes that sort advert list entries into banners or bootcamps.
 */
package com.rendavel.teacher.viewmodel

enum class AdvertType(val code: Int) {
    BANNER(0),
    BOOTCAMP_ENGLISH(100),
    BOOTCAMP_MATH(200)
}
