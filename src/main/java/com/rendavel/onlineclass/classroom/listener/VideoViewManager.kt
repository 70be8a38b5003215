/*
 * Takes the view, possibly null, that video is to be set up in.
 */
package com.rendavel.onlineclass.classroom.listener

import android.view.View

interface VideoViewManager {
    fun setUpVideoView(v: View?)
}
