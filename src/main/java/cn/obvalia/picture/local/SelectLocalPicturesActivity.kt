/*
 * Hosts the local picture-picking screen: it loads a selection fragment through the router,
 * registers itself as that fragment's callback, and turns the callbacks into either an EventBus
 * event or an activity result before closing. initData must run before initViews, because it
 * injects the routed option and permission message and fills in defaults that initViews then
 * passes to the fragment. The screen adapts to a 375dp design size, measured across the width in
 * portrait and the height in landscape.
 */
package cn.obvalia.picture.local

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import cn.obvalia.picture.R
import cn.obvalia.picture.databinding.ActivitySelectPicturesBinding
import cn.obvalia.picture.model.SelectLocalPictureOption
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 本地图片选择界面Activity
 */
@Route(path = "/image_select/activity/select/picture",
    name = "选择本地图片，返回值{\"pics\":ArrayList<com.obvalia.talk.baseui.picture.modelPicture>}")
class SelectLocalPicturesActivity : BaseBindingActivity<RendaVelViewModel,
        ActivitySelectPicturesBinding>(), SelectLocalCallback, CustomAdapt {

    companion object {
        @JvmStatic
        fun start(activity: Activity, option: SelectLocalPictureOption, requestCode: Int) {
            val params = Param()
            params.put("option", option)
            params.put("permission_message", option.permissionMessage)
            params.put("requestCode", requestCode)

            RouterConstants.instance.openRoute(activity, "/image_select/activity/select/picture",
                    params)
        }
    }

    /**
     * Filled by the router injection in initData; when the caller passed no option it stays null
     * until initData builds one from plain intent extras.
     */
    @Autowired(name = "option", desc = "选择图片设置，必填项")
    @JvmField
    var mOption: SelectLocalPictureOption? = null
    @Autowired(name = "permission_message", desc = "需要申请权限时，说明选择图片的目的")
    @JvmField
    var permissionMessage: String? = null

    override fun getLayoutResId(): Int = R.layout.activity_select_pictures


    /**
     * An empty selection delivers nothing. Chat, album and inner-photo types reduce the pictures
     * to path strings and post them as an event: for example, kPhotoAlbumImage with two pictures
     * posts kPhotoAlbumAddImageSelected carrying two paths and sets no result. Every other type
     * returns the Picture list under "pics" with RESULT_OK.
     */
    override fun onPicturesSelected(pictures: ArrayList<Picture>) {
        if (pictures.isNotEmpty()) {
            if (mOption?.mType == SelectLocalPictureOption.PictureSelectType.kChatImage || mOption
                        ?.mType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage
                || mOption?.mType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
                // The check above guarantees that mOption is non-null here, so the else branch can
                // only be kChatImage.
                val eventType = when (mOption!!.mType) {
                    SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage -> {
                        EventTypePicture.kPhotoAlbumAddImageSelected
                    }
                    SelectLocalPictureOption.PictureSelectType.kInnerPhoto -> {
                        EventTypePicture.kInnerPhotoSelected
                    }
                    else -> {
                        EventTypePicture.kMessageImageSelected
                    }
                }

                val images = ArrayList<String>()
                for (picture in pictures) {
                    // Each selected picture must carry a path here, because a null path throws.
                    images.add(picture.path!!)
                }

                val event = Event(eventType)
                event.setData(images)
                EventBus.getDefault().post(event)
            } else {
                val intent = Intent()
                intent.putExtra("pics", pictures)
                activity?.setResult(Activity.RESULT_OK, intent)
            }
        }
        // Runs for empty and non-empty selections alike, so an empty pick closes without setting a
        // result.
        activity?.finish()
    }

    override fun onBlankSelected() {
        finish()
    }

    override fun onCameraSelected() {
        RendavelToastUtils.showToast(R.string.select_picture_tip)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relays the result to each fragment that is currently attached, which includes the
        // selection fragment added in initViews.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun initData(): Boolean {
        // Injection must come first so the @Autowired fields are populated before the null check.
        // Missing extras fall back to one picture, image selection and confirm-before-select.
        ARouter.getInstance().inject(this)
        if (null == mOption) {
            mOption = SelectLocalPictureOption()
            mOption?.mSelectCount = intent?.getIntExtra("selectCount", 1) ?: 1
            mOption?.bIsSelectImage = intent?.getBooleanExtra("isSelectImage", true) ?: true
            mOption?.bNeedConfirmSelect = intent?.getBooleanExtra("needConfirmSelect", true) ?: true
        }

        return true
    }

    override fun initViews() {

        mBindingView.navBar.visibility = View.GONE

        val fragment = ARouter.getInstance().build("/image_select/fragment/select/picture")
            .withString("permission_message", permissionMessage)
            .withSerializable("option", mOption)
            .navigation() as Fragment

        // Only a fragment implementing SelectLocalCallbackContainer is wired back to this
        // activity. Any other fragment is still shown, but its selections never reach
        // onPicturesSelected.
        if (fragment is SelectLocalCallbackContainer) {
            fragment.setSelectLocalCallback(this@SelectLocalPicturesActivity)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth()
    }

    override fun getBaseSizeInDP(): Float {
        return getSizeInDp()
    }

    /**
     * Portrait adapts by width and landscape by height, both against the 375dp returned by
     * getSizeInDp.
     */
    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape()
    }

    override fun getSizeInDp(): Float {
        return 375f
    }
}
