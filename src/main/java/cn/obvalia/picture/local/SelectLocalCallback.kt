/*
 * Receives the chosen pictures, or a camera or blank choice, from local picture selection.
 */
package cn.obvalia.picture.local

import com.obvalia.talk.baseservice.picture.Picture

interface SelectLocalCallback {
    fun onPicturesSelected(pictures:ArrayList<Picture>)
    fun onCameraSelected()
    fun onBlankSelected()
}
