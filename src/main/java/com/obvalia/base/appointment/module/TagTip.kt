/*
 * A title and tip pair, set once in the constructor and readable only through the two getters.
 */
package com.obvalia.base.appointment.module

class TagTip {
    private var title: String
    private var tip: String

    constructor(title: String, tip: String) {
        this.tip = tip
        this.title = title
    }

    fun getTip(): String {
        return tip
    }

    fun getTitle(): String {
        return title
    }
}
