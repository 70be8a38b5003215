/*
 * Builds the remote picture grid from a JSON array of urls and lets the host set a photo listener
 * and a local image callback.
 */
package com.rendavel.classroom.newroom

import android.os.Bundle

import cn.obvalia.picture.remote.SelectRemotePicturesFragment

import com.obvalia.image.InnerPhoto
import com.rendavel.classroom.newroom.calback.SelectLocalImageCallback

import org.json.JSONArray

/**
 * The lesson's remote pictures (a JSON array of urls) in the remote picture grid.
 */
class ClassroomSelectPictureFragment : SelectRemotePicturesFragment() {
    private var selectLocalImageCallback: SelectLocalImageCallback? = null

    fun setOnPhotoSelected(onPhotoSelected: OnPhotoSelected) {
        setOnPhotoSelectedListener(onPhotoSelected)
    }

    fun setSelectLocalImageCallback(callback: SelectLocalImageCallback) {
        selectLocalImageCallback = callback
    }

    companion object {
        @JvmStatic
        fun newInstance(urls: String): ClassroomSelectPictureFragment {
            val pictures = ArrayList<InnerPhoto>()
            // A string that is not a JSON array makes the JSONArray constructor throw
            // JSONException, so newInstance fails.
            val array = JSONArray(urls)
            for (i in 0 until array.length()) {
                // Each url fills both url fields of its InnerPhoto, which starts unselected.
                val url = array.optString(i)
                pictures.add(InnerPhoto(url, url, false))
            }
            val fragment = ClassroomSelectPictureFragment()
            fragment.arguments = Bundle().apply {
                // The grid reads its photos under "pictures", with "blank_white_board" set to
                // false.
                putSerializable("pictures", pictures)
                putBoolean("blank_white_board", false)
            }
            return fragment
        }
    }
}
