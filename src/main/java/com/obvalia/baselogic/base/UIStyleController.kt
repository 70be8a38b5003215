/*
 * Wraps the style number stored in UiStyleValue with checks for styles one, two and five. The
 * setter writes straight through to UiStyleValue.
 */
package com.obvalia.baselogic.base

import com.obvalia.talk.baseservice.data.UiStyleValue

object UIStyleController {

    fun isStyleFive(): Boolean {
        return UiStyleValue.getStyle() == 5
    }

    fun isStyleOne(): Boolean {
        return UiStyleValue.getStyle() == 1
    }

    fun isStyleTwo(): Boolean {
        return UiStyleValue.getStyle() == 2
    }

    fun setStyle(style: Int) {
        UiStyleValue.setStyle(style)
    }


}
