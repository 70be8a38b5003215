package com.obvalia.baselogic.popup

/**
 * A page that only lets some queued popups show over it (PopupManager asks it with the popup's
 * priority code).
 */
interface IPopupTypeJudge {
    fun canShowPopup(type: Int): Boolean
}
