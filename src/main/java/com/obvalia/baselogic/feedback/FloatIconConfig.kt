/*
 * Persists the floating feedback icon's position in SPUtil, where posX holds its right margin and
 * posY its bottom margin, with defaults of 100 and 200.
 */
package com.obvalia.baselogic.feedback

import com.obvalia.utils.SPUtil

/**
 * SharedPreferences backed storage for floating icon position.
 */
object FloatIconConfig {
    var posX: Int
        get() = SPUtil.getInt("float_icon_pos_x", 100)
        set(value) = SPUtil.putInt("float_icon_pos_x", value)

    var posY: Int
        get() = SPUtil.getInt("float_icon_pos_y", 200)
        set(value) = SPUtil.putInt("float_icon_pos_y", value)
}
