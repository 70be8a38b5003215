package com.obvalia.baselogic

/**
 * A page that reports a numeric tag of its own, e.g. for crash reports.
 */
interface TagGet {
    fun getTag(): Int
}
