package com.obvalia.talk.baseservice.data

/**
 * The app's current UI style number (1, 2, 5 ... as UIStyleController reads it; 0 until set).
 */
object UiStyleValue {

    @Volatile
    private var style = 0

    @JvmStatic
    fun getStyle(): Int = style

    @JvmStatic
    fun setStyle(style: Int) {
        this.style = style
    }
}
