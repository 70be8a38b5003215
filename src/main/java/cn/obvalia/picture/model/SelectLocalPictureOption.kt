package cn.obvalia.picture.model

import java.io.Serializable

/**
 * 本地图片选择设置
 *
 * Passed to the picker route under "option". The defaults pick up to 9 images with the camera
 * slot shown and a confirm bar; callers change single fields.
 */
class SelectLocalPictureOption : Serializable {

    /**
     * What the pick is for: chat, album and inner-photo picks are posted as an event, the default
     * returns the pictures as the activity result.
     */
    enum class PictureSelectType {
        kDefault, kChatImage, kPhotoAlbumImage, kInnerPhoto
    }

    @JvmField
    var mType: PictureSelectType = PictureSelectType.kDefault

    /** At most this many; zero or less means no limit. */
    @JvmField
    var mSelectCount: Int = 9

    /** Images, or videos when false. */
    @JvmField
    var bIsSelectImage: Boolean = true

    /** Opens the camera straight away instead of the grid. */
    @JvmField
    var bJustTakePhoto: Boolean = false

    /** Offers a blank whiteboard cell (single default picks with the camera only). */
    @JvmField
    var bNeedBlankWhiteBoard: Boolean = false

    /** A tap previews and the pick ends on the confirm button; else a tap picks at once. */
    @JvmField
    var bNeedConfirmSelect: Boolean = true

    @JvmField
    var bShowCamera: Boolean = true

    /** Why storage or camera access is asked for, shown with the permission request. */
    @JvmField
    var permissionMessage: String? = null
}
