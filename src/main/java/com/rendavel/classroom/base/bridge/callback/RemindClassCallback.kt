package com.rendavel.classroom.base.bridge.callback

/**
 * The page turns the attention reminder for a user on or off.
 */
interface RemindClassCallback {
    fun onAttentionChanged(enableUid: Long, enableState: Int, restore: Boolean, version: Long)
}
