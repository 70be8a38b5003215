/*
 * Two hooks: one decides whether to take a touch event, one takes it.
 */
package com.rendavel.onlineclass.classroom.listener

import android.view.MotionEvent

interface TouchEventInterceptor {
    fun shouldIntercept(event: MotionEvent): Boolean

    fun onIntercept(event: MotionEvent)
}
