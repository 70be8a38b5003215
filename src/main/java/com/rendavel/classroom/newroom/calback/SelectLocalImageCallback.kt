/*
 * Lets a host show the picture selector or hear that the picture at an index was cancelled.
 */
package com.rendavel.classroom.newroom.calback

interface SelectLocalImageCallback {
    fun onPictureCancelled(index: Int)

    fun showPictureSelector()
}
