/*
 * Routed implementation of the picture service that other modules reach through ARouter. Most
 * methods forward to InnerPhotoOperation and adapt the caller's Kotlin lambdas to its listener
 * interfaces. showBigPictures instead navigates to the big-picture activity and passes its
 * arguments as serializable extras. init stores the given context in a field.
 */
package cn.obvalia.picture.component

import android.app.Activity
import android.content.Context
import cn.obvalia.picture.operation.InnerPhotoOperation
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.service.PictureService
import org.json.JSONArray

@Route(
    path = "/image_select/service/picture/operation",
    name = "PictureModule对外提供的接口"
)
class PictureServiceImpl : PictureService {

    private var context: Context? = null
    override fun init(context: Context) {
        this.context = context
    }
    override fun createLocalInnerPhotos(selectedPictures: ArrayList<String>): ArrayList<InnerPhoto> {
        return InnerPhotoOperation.buildInnerPhotos(selectedPictures)
    }

    override fun uploadPhoto(
        context: Any?, photo: InnerPhoto,
        listener: (Int, InnerPhoto) -> Unit,
        failure: ((Int, String) -> Unit)?
    ) {
        // Wraps the success lambda and the optional failure lambda in one listener object; when
        // failure is null, upload errors reach no caller code.
        InnerPhotoOperation.uploadPhoto(
            context,
            photo,
            object : InnerPhotoOperation.OnePhotoUploadListener {
                override fun onSuccess(id: Int, innerPhoto: InnerPhoto) {
                    listener.invoke(id, innerPhoto)
                }

                override fun onFailure(id: Int, message: String) {
                    failure?.invoke(id, message)
                }
            }
        )
    }

    override fun uploadPhotos(
        activity: Activity, inPhotos: ArrayList<InnerPhoto>, context: Any?,
        loadingDialog: LoadingDialog?, listener: (JSONArray?) -> Unit) {
        // The resulting JSONArray, which may be null, is forwarded unchanged to the caller's
        // listener.
        InnerPhotoOperation.uploadPhotosWithDialog(
            0,
            activity,
            inPhotos,
            context,
            false,
            loadingDialog
        ) { jsonArray -> listener.invoke(jsonArray) }
    }

    override fun deleteInnerPhotos(selectedPictures: ArrayList<InnerPhoto>) {
        InnerPhotoOperation.deletePhotos(selectedPictures)
    }

    override fun showBigPictures(
        context: Context,
        pictures: ArrayList<Picture>,
        selectedPictures: ArrayList<Picture>?,
        options: ShowBigPictureOption?,
        requestCode: Int
    ) {
        // The lists and options travel as serializable extras, so Picture and ShowBigPictureOption
        // must be Serializable, and the result returns with requestCode. context must be an
        // Activity, or the cast throws ClassCastException.
        ARouter.getInstance().build("/image_select/activity/show/big")
            .withSerializable("options", options)
            .withSerializable("pictures", pictures)
            .withSerializable("selectedPictures", selectedPictures)
            .navigation(context as Activity, requestCode)
    }

}
