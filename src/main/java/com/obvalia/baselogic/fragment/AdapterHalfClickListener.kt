package com.obvalia.baselogic.fragment

import com.obvalia.log.Param

/**
 * Told by a list item when a tap should open [route] in the host's half of the screen (pad
 * layout) or as a page.
 */
interface AdapterHalfClickListener {
    fun onHalfClick(route: String, params: Param, tag: String)
}
