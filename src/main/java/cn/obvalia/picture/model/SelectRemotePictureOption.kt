package cn.obvalia.picture.model

import com.obvalia.image.InnerPhoto
import java.io.Serializable

/**
 * 选择远程图片设置: the photos to pick from, and whether a blank whiteboard cell and a way to pick
 * a local picture are offered too. The setters chain.
 */
class SelectRemotePictureOption(private val photos: ArrayList<InnerPhoto>?) : Serializable {
    private var needBlankPhoto = false
    private var needLocalPhoto = false

    fun getPhotos(): ArrayList<InnerPhoto>? = photos

    fun needBlankPhoto(): Boolean = needBlankPhoto

    fun needLocalPhoto(): Boolean = needLocalPhoto

    fun setNeedBlankPhoto(needBlankPhoto: Boolean): SelectRemotePictureOption {
        this.needBlankPhoto = needBlankPhoto
        return this
    }

    fun setNeedLocalPhoto(needLocalPhoto: Boolean): SelectRemotePictureOption {
        this.needLocalPhoto = needLocalPhoto
        return this
    }
}
