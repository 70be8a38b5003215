/*
 * Shows the device's local pictures or videos in a grid so the user can pick some, take a photo,
 * or choose a blank white board, and reports the result through a SelectLocalCallback. initData
 * fills in default options, and initViews asks for permissions and starts LoadPictureTask. That
 * task's onPicturesLoaded fills the shared pictures and buckets lists, and the grid and catalog
 * adapters show them. Picking a catalog entry filters the grid by bucket id, and confirmSelection
 * hands the adapter's selected list to the callback. The camera file path is created lazily and
 * kept in the saved instance state so a photo result can still be found.
 */
package cn.obvalia.picture.local

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.web.SingleMediaScanner
import cn.obvalia.picture.R
import cn.obvalia.picture.databinding.FragmentSelectPicturesBinding
import cn.obvalia.picture.model.Bucket
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.model.SelectLocalPictureOption.PictureSelectType
import cn.obvalia.picture.model.ThumbnailCache
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import cn.obvalia.picture.utils.LoadPictureTask
import cn.obvalia.picture.view.CatalogListAdapter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.PathManager

import de.greenrobot.event.EventBus

import java.io.File
import java.util.Locale

import kotlin.jvm.JvmField

@Route(name = "选择本地图片", path = "/image_select/fragment/select/picture")
class SelectLocalPictureFragment : BaseFragment<FragmentSelectPicturesBinding>(),
    View.OnClickListener, LoadPictureTask.LoadPictureListener,
    AdapterView.OnItemClickListener, SelectLocalCallbackContainer {
    /**
     * Injected by the router; when it is still null, initData builds a default option from the
     * fragment arguments instead.
     */
    @Autowired(name = "option", desc = "选择图片设置，必填项")
    @JvmField
    var mOption: SelectLocalPictureOption? = null

    /**
     * Used as the explanation text in the permission prompts only when it is non-empty; otherwise
     * the prompts get an empty description map.
     */
    @Autowired(name = "permission_message", desc = "需要申请权限时，说明选择图片的目的")
    @JvmField
    var permissionMessage: String? = null

    /**
     * Every result goes through safe calls, so while this is null, selections, cancels and
     * permission denials are silently dropped.
     */
    private var callback: SelectLocalCallback? = null
    private var loader: LoadPictureTask? = null
    /**
     * One loader is shared by the grid and catalog adapters. It is started only after storage
     * permission is granted and cancelled in releaseData.
     */
    private var thumbnailLoader: AsyncThumbnailLoader? = null

    private var gridAdapter: PictureGridAdapter? = null

    private var catalogAdapter: CatalogListAdapter? = null
    /**
     * Label of the synthetic "all" bucket that onPicturesLoaded prepends, and the initial catalog
     * title.
     */
    private var allBucketsName: String? = null

    /**
     * Positions here match the catalog list rows, because onItemClick indexes this list with the
     * clicked position. When any pictures were loaded, index 0 is the synthetic bucket with id -1.
     */
    private var buckets = arrayListOf<Bucket>()
    /**
     * -1 means the synthetic "all" bucket, which shows the unfiltered list.
     */
    private var selectedBucketId = -1
    /**
     * Full unfiltered result of the loader; the grid only ever receives copies or filtered subsets
     * of it.
     */
    private var pictures = arrayListOf<Picture>()

    /**
     * Created once and reused, so the capture intent and onActivityResult refer to the same file.
     */
    private var cameraPhotoPath: String? = null

    /**
     * Returns true when a non-positive count means there is no limit. For example, with
     * mSelectCount 9 and 9 already selected it shows the limit toast and returns false.
     */
    private fun checkSelectLimit(): Boolean {
        if ((mOption?.mSelectCount ?: 0) <= 0) {
            return true
        }

        val selectedSize = gridAdapter?.getSelectedPictures()?.size ?: 0
        val maxSize = mOption?.mSelectCount ?: 9

        if (selectedSize >= maxSize) {
            val messageResId = if (mOption!!.bIsSelectImage) {
                R.string.select_picture_limit
            } else {
                R.string.select_video_limit
            }

            RendavelToastUtils.showToast(this.getString(messageResId, mOption!!.mSelectCount))
            return false
        }

        return true
    }

    /**
     * Splits the screen width into equal cells and lets the last column absorb the rounding
     * remainder. For example, a width of 1080 with 3 columns and a 10px space gives cells of
     * (1080-20)/3 = 353 and a last column of 1080-(10+353)*2 = 354.
     */
    private fun setupGridAdapter() {
        val gridWidth = if (isLandscape()) {
            AndroidPlatformUtil.getScreenWidthLandscape(activity!!)
        } else {
            AndroidPlatformUtil.getScreenWidth(activity)
        }

        val gridCounts = if (isLandscape()) {
            6
        } else {
            3
        }

        val gridPadding = AndroidPlatformUtil.dpToPx(6f, activity)
        val gridSpace = AndroidPlatformUtil.dpToPx(4f, activity)
        val gridPictureWidth = (gridWidth - gridSpace * (gridCounts - 1)) / gridCounts
        val gridLastWidth =
            gridWidth - (gridSpace + gridPictureWidth) * (gridCounts - 1)
        dataBindingView.gridView.numColumns = gridCounts
        dataBindingView.gridView.verticalSpacing = gridSpace
        dataBindingView.gridView.horizontalSpacing = gridSpace
        // The adapter is built only once; later calls, such as after a configuration change, just
        // relayout it, so the selection and the placeholders survive.
        if (gridAdapter == null) {
            gridAdapter = PictureGridAdapter(
                activity!!, mOption!!, gridCounts, gridPadding,
                gridPictureWidth, gridLastWidth
            )
            gridAdapter?.setThumbnailLoader(thumbnailLoader)
            // The leading camera cell exists only when the option asks for it; tapping it goes
            // through startTakePhoto.
            if (mOption!!.bShowCamera) {
                val header = ImageView(activity)
                header.setImageResource(R.drawable.ic_take_photo)
                header.scaleType = ImageView.ScaleType.CENTER_CROP
                gridAdapter?.setLeadingPlaceholder(header)
            }

            // Trailing white-board cell. Tapping it throws away any current selection, replaces it
            // with a single picture for the configured white-board URL, and confirms at once.
            val tailContainer = LinearLayout(activity)
            val tailView = TextView(activity)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            tailView.layoutParams = params
            tailView.gravity = Gravity.CENTER
            tailView.text = getString(R.string.blank_white_board)
            tailView.setBackgroundColor(resources.getColor(R.color.blank_board_bg))
            tailView.setTextColor(resources.getColor(R.color.blank_board_text))
            tailView.paint.textSize = ResourcesUtils.getDimension(activity, R.dimen.blank_board_text_size)
            tailContainer.addView(tailView)
            gridAdapter?.setTrailingPlaceholder(tailContainer)
            gridAdapter?.setOnItemClickListener(object :
                PictureGridAdapter.OnItemClick {
                override fun onTrailingPlaceholderClicked() {
                    gridAdapter?.getSelectedPictures()?.clear()
                    gridAdapter?.getSelectedPictures()
                        ?.add(
                            Picture(
                                OnlineConfig.getInstance().whiteBoardUrl,
                                false
                            )
                        )
                    confirmSelection()
                }

                // The adapter signals with the flag whether the selection should be delivered
                // immediately or only the count label refreshed.
                override fun onSelectionChanged(isConfirmSelection: Boolean) {
                    if (isConfirmSelection) {
                        confirmSelection()
                    } else {
                        updateSelectedCountText()
                    }
                }

                override fun onLeadingPlaceholderClicked() {
                    startTakePhoto()
                }
            })
            dataBindingView.gridView.adapter = gridAdapter
        } else {
            gridAdapter!!.setGridLayout(
                gridCounts, gridPadding,
                gridPictureWidth, gridLastWidth
            )
        }
    }

    /**
     * Falls back to portrait layout when the host activity is not a RendaVelBaseActivity.
     */
    private fun isLandscape(): Boolean {
        return if (activity is RendaVelBaseActivity) {
            (activity as RendaVelBaseActivity).isScreenLandscape()
        } else {
            false
        }
    }

    private fun confirmSelection() {
        // An empty selection never reaches the callback; the user only sees a toast.
        if (gridAdapter?.getSelectedPictures()?.isEmpty() == true) {
            RendavelToastUtils.showToast(getString(R.string.select_picture_empty))
            return
        }

        // For these three types the confirm label is disabled once the selection is delivered, so
        // it can't be tapped again.
        if (mOption?.mType == PictureSelectType.kChatImage
            || mOption?.mType == PictureSelectType.kPhotoAlbumImage
            || mOption?.mType == PictureSelectType.kInnerPhoto
        ) {
            dataBindingView.cancelText.isEnabled = false
        }

        callback?.onPicturesSelected(gridAdapter!!.getSelectedPictures())
    }

    /**
     * Checks the selection limit before asking for permissions, so a full selection never opens
     * the camera.
     */
    private fun startTakePhoto() {
        if (!checkSelectLimit()) {
            return
        }
        var permissionType = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        // From API 33 the granular media read permissions replace the external storage pair;
        // CAMERA is requested in both cases.
        if (Build.VERSION.SDK_INT >= 33) {
            permissionType = arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA
            )
        }
        val permissionDesc = hashMapOf<String, String>()
        if (!TextUtils.isEmpty(permissionMessage)) {
            // The "storage" and "camera" keys both reuse the same caller message; without a
            // message the map stays empty.
            permissionDesc["title"] = "继续操作需要您同意以下权限："
            permissionDesc["storage"] = permissionMessage!!
            permissionDesc["camera"] = permissionMessage!!
        }

        PermissionUtil.requestPermissions(
            getActivity()!!,
            permissionType,
            permissionDesc
        ) { aBoolean ->
            if (aBoolean) {
                val imageCaptureIntent =
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // A null path means the photo directory is unavailable; createCameraPhotoPath
                // already showed a toast, so the camera is not launched.
                val path = createCameraPhotoPath()
                if (path != null) {
                    val file = File(path)
                    val photoURI: Uri
                    if (AndroidPlatformUtil.isSdkAtLeast(24)) {
                        //申明开始使用7.0的新特性
                        photoURI = FileProvider.getUriForFile(
                            context!!,
                            context!!.packageName + ".fileProvider", file
                        )
                    } else {
                        photoURI = Uri.fromFile(file)
                    }
                    imageCaptureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        photoURI
                    )
                    startActivityForResult(imageCaptureIntent, REQ_TAKE_PHOTO)
                }
            }
        }
    }

    /**
     * Builds "<photo dir>/<current millis>.jpg" on first use and returns the stored path
     * afterwards, including a path restored in onCreate.
     */
    private fun createCameraPhotoPath(): String? {
        if (cameraPhotoPath == null) {
            val dir = PathManager.getInstance().getPhotoDir()
            if (dir == null) {
                RendavelToastUtils.showToast(R.string.photo_dir_unavailable)
                return null
            }
            cameraPhotoPath = dir + "/" + System.currentTimeMillis() + ".jpg"
        }

        return cameraPhotoPath
    }

    /**
     * The arrow on the catalog title points down while the list is hidden and up while it is
     * shown.
     */
    private fun toggleCatalogList() {
        if (dataBindingView.listView.visibility == View.VISIBLE) {
            dataBindingView.listView.visibility = View.INVISIBLE
            dataBindingView.confirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
        } else {
            dataBindingView.listView.visibility = View.VISIBLE
            dataBindingView.confirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
        }
    }

    /**
     * With a limit the label reads like "Confirm(2/9)". Without a limit it is the bare label when
     * nothing is selected, otherwise "Confirm(3)".
     */
    private fun updateSelectedCountText() {
        if ((mOption?.mSelectCount ?: 0) > 0) {
            dataBindingView.cancelText.text = String.format(
                Locale.getDefault(), "%s(%d/%d)", getString(R.string.confirm_select),
                gridAdapter!!.getSelectedPictures().size, mOption!!.mSelectCount
            )
        } else {
            if (gridAdapter!!.getSelectedPictures().isEmpty()) {
                dataBindingView.cancelText.text = getString(R.string.confirm_select)
            } else {
                dataBindingView.cancelText.text = String.format(
                    Locale.getDefault(), "%s(%d)", getString(R.string.confirm_select),
                    gridAdapter!!.getSelectedPictures().size
                )

            }
        }
    }

    override fun setSelectLocalCallback(callback: SelectLocalCallback) {
        this.callback = callback
    }

    /**
     * A path saved before the activity was recreated is restored, so the camera result can be
     * matched to its file.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (cameraPhotoPath == null) {
            cameraPhotoPath = savedInstanceState?.getString(KEY_CAMERA_PHOTO_PATH)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAMERA_PHOTO_PATH, cameraPhotoPath)
    }

    override fun getLayoutResId() = R.layout.fragment_select_pictures

    /**
     * Defaults taken from the arguments when no option was injected: a select count of 1, images
     * rather than videos, and a confirm step.
     */
    override fun initData(): Boolean {
        dataBindingView.setFragment(this)

        if (mOption == null) {
            mOption = SelectLocalPictureOption()
            mOption!!.mSelectCount = arguments?.getInt("selectCount", 1) ?: 1
            mOption!!.bIsSelectImage = arguments?.getBoolean("isSelectImage", true) ?: true
            mOption!!.bNeedConfirmSelect = arguments?.getBoolean("needConfirmSelect", true) ?: true
        }
        allBucketsName = resources.getString(R.string.all_pictures)

        // The blank white board is only kept for single selection with the camera in default mode
        val singleSelect = mOption != null && mOption!!.mSelectCount == 1
        if (!singleSelect || mOption?.mType != PictureSelectType.kDefault || mOption?.bShowCamera != true) {
            if (mOption != null) {
                mOption!!.bNeedBlankWhiteBoard = false
            }
        }

        // This overrides the value assigned above, choosing the pictures or videos label from the
        // option.
        allBucketsName =
            if (mOption != null && mOption!!.bIsSelectImage) {
                resources.getString(R.string.all_pictures)
            } else {
                resources.getString(R.string.all_videos)
            }
        thumbnailLoader = AsyncThumbnailLoader(context?.contentResolver)
        return true
    }

    /**
     * In take-photo-only mode the gallery is never loaded and the camera flow starts right away.
     */
    override fun initViews() {
        val justTakePhoto = mOption?.bJustTakePhoto == true
        if (justTakePhoto) {
            startTakePhoto()
        } else {
            val permissionDesc = hashMapOf<String, String>()
            if (!TextUtils.isEmpty(permissionMessage)) {
                permissionDesc["title"] = "继续操作需要您同意以下权限："
                permissionDesc["storage"] = permissionMessage!!
            }

            PermissionUtil.requestPermissions(
                activity!!,
                PermissionUtil.getStoragePermissions().invoke(),
                permissionDesc
            ) { aBoolean ->
                if (aBoolean) {
                    // The progress HUD stays up until onPicturesLoaded dismisses it.
                    XCProgressHUD.show(activity, true)
                    loader = LoadPictureTask(
                        context!!.contentResolver,
                        mOption!!.bIsSelectImage, this
                    )
                    loader?.execute()
                    thumbnailLoader?.start()
                } else {
                    // A denied storage permission is reported as onCameraSelected, not as an empty
                    // selection.
                    callback?.onCameraSelected()
                }

            }
        }
        dataBindingView.listView.onItemClickListener = this
        setupGridAdapter()

        // Built with the current, still empty bucket list; onPicturesLoaded fills it later through
        // setBuckets.
        catalogAdapter =
            CatalogListAdapter(
                activity!!,
                buckets, selectedBucketId, mOption!!.bIsSelectImage
            )
        catalogAdapter!!.setThumbnailLoader(thumbnailLoader)
        dataBindingView.listView.adapter = catalogAdapter

        // Leaving via the back button reports an empty selection rather than a cancel.
        dataBindingView.navigationBar.setBackViewClickListener { view ->
            callback?.onPicturesSelected(arrayListOf())
        }

        // Without a confirm step the bottom bar is hidden, so selections are delivered only
        // through the grid adapter's confirm signal.
        if (mOption!!.bNeedConfirmSelect) {
            dataBindingView.bottomLayout.visibility = View.VISIBLE
        } else {
            dataBindingView.bottomLayout.visibility = View.GONE
        }
        dataBindingView.confirmText.text = allBucketsName
        updateSelectedCountText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The new photo is scanned into the media store, added to the existing selection,
                // and delivered immediately.
                REQ_TAKE_PHOTO -> {
                    val path = createCameraPhotoPath()
                    if (path != null) {
                        SingleMediaScanner(context, File(path))
                        gridAdapter!!.getSelectedPictures().add(Picture(path))
                        confirmSelection()
                    }
                }
                // The returned list replaces the current selection, and entries that are not
                // Picture are skipped. When "send" is true the selection is confirmed; otherwise
                // only the label and grid refresh.
                REQ_PIC_PREVIEW -> {
                    val isSelectMulti = data?.getBooleanExtra("send", false)
                    val selectedList = data?.getSerializableExtra("selected_pics")
                    gridAdapter?.getSelectedPictures()?.clear()
                    if (selectedList is ArrayList<*>) {
                        for (i in selectedList) {
                            if (i is Picture) {
                                gridAdapter?.getSelectedPictures()?.add(i)
                            }
                        }
                    }
                    if (isSelectMulti == true) {
                        confirmSelection()
                    } else {
                        updateSelectedCountText()
                        gridAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else if (requestCode == REQ_TAKE_PHOTO) {
            if (mOption?.bJustTakePhoto == true) {
                callback?.onBlankSelected()
            }
        }
    }

    /**
     * Both the catalog title and the root layout toggle the catalog, but only once buckets exist.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_confirm -> confirmSelection()
            R.id.tv_catalog -> {
                if (!buckets.isEmpty()) {
                    toggleCatalogList()
                }
            }

            else -> if (dataBindingView.rootLayout == v) {
                if (!buckets.isEmpty()) {
                    toggleCatalogList()
                }
            }
        }
    }

    /**
     * Recomputes the column count and cell widths for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setupGridAdapter()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Toggling first closes the list that was just tapped, even when the same bucket is picked
        // again.
        toggleCatalogList()

        val bucket = buckets[position]
        if (selectedBucketId == bucket.bucketId) {
            return
        }

        dataBindingView.confirmText.text = bucket.getDisplay()
        selectedBucketId = bucket.bucketId
        // Bucket -1 gets a copy of every picture. Any other id gets a new list filtered by the
        // picture's bucket id, so the pictures list itself is never changed.
        if (-1 == selectedBucketId) {
            // 选择全部
            gridAdapter?.setPictures(ArrayList(pictures))
        } else {
            // 选择目录
            val newPictures = ArrayList<Picture>()
            for (pic in pictures) {
                if (pic.getBucketId() == selectedBucketId) {
                    newPictures.add(pic)
                }
            }

            gridAdapter?.setPictures(newPictures)
        }
        catalogAdapter?.setSelectedBucketId(selectedBucketId)
    }

    /**
     * Cancels both background loaders and clears the ThumbnailCache, so thumbnails are not reused
     * once this screen is released.
     */
    override fun releaseData() {
        EventBus.getDefault().unregister(this)
        loader?.cancel()
        thumbnailLoader?.cancel()
        ThumbnailCache.clear()
    }

    /**
     * Null results become empty lists. When pictures exist, a synthetic bucket with id -1 is put
     * at index 0, using the first picture as its cover; for example, 120 pictures give an "all"
     * bucket with pictureCount 120.
     */
    override fun onPicturesLoaded(pictures: ArrayList<Picture>?, buckets: ArrayList<Bucket>?) {
        XCProgressHUD.dismiss(activity)
        this.pictures = pictures ?: arrayListOf()
        this.buckets = buckets ?: arrayListOf()

        if (this.pictures.isNotEmpty()) {
            val the = this.pictures[0]
            val bucket = Bucket()
            bucket.bucketId = -1
            bucket.setDisplay(allBucketsName)
            bucket.pictureCount = this.pictures.size
            bucket.lastMediaId = the.id()
            bucket.setLastMediaPath(the.path)

            this.buckets.add(0, bucket)
        }

        // With no buckets at all the arrow drawable is removed, matching onClick, which then
        // ignores taps on the catalog title.
        if (this.buckets.isEmpty()) {
            dataBindingView.confirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        gridAdapter?.setPictures(ArrayList(this.pictures))
        catalogAdapter?.setBuckets(this.buckets)
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell camera and preview results apart.
         */
        private const val REQ_TAKE_PHOTO = 1
        private const val REQ_PIC_PREVIEW = 2
        /**
         * Bundle key under which cameraPhotoPath is saved and restored.
         */
        private const val KEY_CAMERA_PHOTO_PATH = "camera_photo_path"
    }
}
