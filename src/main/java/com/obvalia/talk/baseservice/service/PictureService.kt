package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import org.json.JSONArray

/** Pictures, at "/image_select/service/picture/operation". */
interface PictureService : IProvider {
    fun createLocalInnerPhotos(selectedPictures: ArrayList<String>): ArrayList<InnerPhoto>

    /** Uploads one photo: listener gets (id, uploaded photo), failure (id, message). */
    fun uploadPhoto(
        context: Any?, photo: InnerPhoto, listener: (Int, InnerPhoto) -> Unit,
        failure: ((Int, String) -> Unit)?
    )

    /** Uploads photos while the dialog shows; listener gets the uploaded photos' JSON, null for none. */
    fun uploadPhotos(
        activity: Activity, inPhotos: ArrayList<InnerPhoto>, context: Any?,
        loadingDialog: LoadingDialog?, listener: (JSONArray?) -> Unit
    )

    fun deleteInnerPhotos(selectedPictures: ArrayList<InnerPhoto>)

    /** Shows pictures full screen; requestCode comes back to the activity context. */
    fun showBigPictures(
        context: Context, pictures: ArrayList<Picture>, selectedPictures: ArrayList<Picture>?,
        options: ShowBigPictureOption?, requestCode: Int
    )
}
