package com.rendavel.classroom.base.bridge.callback

import org.json.JSONArray

/**
 * The page offers pictures to pick from.
 */
interface SelectImageCallback {
    fun showRemotePictures(pictures: JSONArray?)
}
