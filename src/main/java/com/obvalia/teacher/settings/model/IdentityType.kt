/*
 * Holds one identity option with an id and two names, and shows either the Chinese or the English
 * name in a picker, depending on the device language checked on every read.
 */
package com.obvalia.teacher.settings.model

import com.contrarywind.interfaces.IPickerViewData
import com.obvalia.utils.AndroidPlatformUtil

data class IdentityType(
    val id: Int,
    private val chineseName: String,
    private val englishName: String
) : IPickerViewData {

    val name: String
        get() {
            return if (AndroidPlatformUtil.isChineseLanguage()) {
                chineseName
            } else {
                englishName
            }
        }

    override fun getPickerViewText(): String {
        return name
    }
}
