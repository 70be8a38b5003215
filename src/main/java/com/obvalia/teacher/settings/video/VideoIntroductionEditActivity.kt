/*
 * Lets the user view, replace and submit a video introduction made of a video URL and a preface
 * image URL. On start it fetches the stored intro, and the intro's status decides which edit
 * controls are visible. Picking a video (request 1000) starts a large-file upload whose URL goes
 * into videoUrl. Picking a preface (request 1001) opens a 375×211 crop (request 1002), and the
 * cropped file is uploaded into prefaceUrl. Submitting sends both URLs with the account's user id
 * and nickname. The nullable fields carry state between these asynchronous callbacks, and the
 * lateinit view fields must be set in getViews before any other method reads them.
 */
package com.obvalia.teacher.settings.video

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.utils.StartPhotoCrop
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.image.InnerPhoto
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.imageloader.ImageLoader
import com.obvalia.network.largefileupload.UploadResult
import com.obvalia.network.largefileupload.UploadTask
import com.obvalia.network.largefileupload.Uploader
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.teacher.settings.R
import com.obvalia.teacher.settings.video.model.VideoIntro
import com.obvalia.teacher.settings.video.operation.VideoIntroOperation
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FileEx
import com.obvalia.utils.PathManager
import com.obvalia.utils.bitmap.BitmapUtil
import java.io.File

/**
 * Registered as an ARouter destination under this path, so other screens open it by route rather
 * than by class.
 */
@Route(path = "/teacher_setting/video/intro")
class VideoIntroductionEditActivity :
  BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

  private lateinit var videoIntroEditTipLayout: View
  private lateinit var videoEditTipText: TextView
  private lateinit var prefaceContainer: FrameLayout
  private lateinit var prefaceImage: CornerImageView
  private lateinit var playButton: ImageView
  private lateinit var prefaceTipText: TextView
  private lateinit var videoIntroEditButtons: LinearLayout
  private lateinit var uploadVideoText: TextView
  private lateinit var uploadPrefaceText: TextView
  private lateinit var paddingTipText: TextView
  private lateinit var editSubmitText: TextView
  private lateinit var tipsText: TextView
  private lateinit var tipsContentText: TextView

  /**
   * Last intro returned by the server, or null when there is none or the fetch failed; when it is
   * null and no status is passed in, updateStatusView shows the empty edit state.
   */
  private var videoIntro: VideoIntro? = null
  /**
   * Comes either from the fetched intro or from a finished upload; submit and play both read it.
   */
  private var videoUrl: String? = null
  /**
   * Comes either from the fetched intro or from a finished crop upload; submit refuses to send
   * while it is empty.
   */
  private var prefaceUrl: String? = null

  private var largeFileUploader: RendavelLargeFileUploader? = null
  /**
   * Kept so that onDestroy can cancel an upload still in progress.
   */
  private var uploadTask: UploadTask? = null
  /**
   * Local video picked by the user; it is cleared when its upload fails, and onPlayClick prefers
   * it over videoUrl.
   */
  private var selectedPicture: Picture? = null
  /**
   * Destination for the thumbnail that refreshPrefaceView builds when there is no preface yet.
   */
  private var prefaceFilePath: String? = null
  /**
   * Temporary crop output; it is deleted when a new crop starts, after the upload finishes, and in
   * onDestroy.
   */
  private var cropFile: File? = null

  /**
   * Asks the select screen for a single item with bIsSelectImage set to false; the pick returns to
   * onActivityResult under request 1000.
   */
  private fun onUploadVideoClick() {
    val option = SelectLocalPictureOption().apply {
      mSelectCount = 1
      bIsSelectImage = false
    }
    ARouter.getInstance()
      .build("/image_select/activity/select/picture")
      .withSerializable("option", option)
      .navigation(activity, 1000)
  }

  /**
   * Opens the same select screen limited to one item; the pick returns under request 1001 and is
   * then sent to cropping.
   */
  private fun onUploadPrefaceClick() {
    ARouter.getInstance()
      .build("/image_select/activity/select/picture")
      .withInt("selectCount", 1)
      .navigation(activity, 1001)
  }

  /**
   * While the status is Padding, submitting only shows the pending toast.
   */
  private fun onSubmitClick() {
    if (videoIntro?.status == VideoIntro.VideoIntroStatus.Padding) {
      RendavelToastUtils.showToast(R.string.video_intro_pending)
      return
    }

    submitVideoIntro()
  }

  /**
   * Plays the local file if one was picked, otherwise the remote URL, so a new pick can be viewed
   * before it is submitted; with neither, nothing happens.
   */
  private fun onPlayClick() {
    if (selectedPicture == null && TextUtils.isEmpty(videoUrl)) {
      return
    }
    if (selectedPicture != null) {
      ARouter.getInstance().build("/media/video/play")
        .withString("video_path", selectedPicture!!.path)
        .withBoolean("landscape", false).navigation()
    } else {
      ARouter.getInstance().build("/media/video/play")
        .withString("video_path", videoUrl)
        .withBoolean("landscape", false).navigation()
    }
  }

  /**
   * The old crop file is removed first so that repeated crops leave only one temp file; the new
   * name is the current time in milliseconds inside the temp dir.
   */
  private fun startPrefaceCrop(file: File) {
    cropFile?.delete()
    val dest = File("${PathManager.getInstance().getTempDir()}${System.currentTimeMillis()}")
    cropFile = dest
    StartPhotoCrop.start(this, 375, 211, file, dest, 1002)
  }

  /**
   * The preface is checked before the video, so when both are missing only the preface toast
   * appears.
   */
  private fun submitVideoIntro() {
    if (TextUtils.isEmpty(prefaceUrl)) {
      RendavelToastUtils.showToast(R.string.video_intro_no_preface)
      return
    }

    if (TextUtils.isEmpty(videoUrl)) {
      RendavelToastUtils.showToast(R.string.video_intro_no_video)
      return
    }

    XCProgressHUD.show(this)
    // The non-null assertions hold because both values were checked non-empty just above.
    VideoIntroOperation.setVideoIntro(this, AccountHelper.account2.userId, AccountHelper.account2.nickName, videoUrl!!, prefaceUrl!!,
      object : VideoIntroOperation.OnVideoIntroSet {
        override fun onFailure(message: String?) {
          XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
          RendavelToastUtils.showToast(message)
        }

        // Shows the status returned by the server rather than the stored videoIntro, which may
        // still hold the older status.
        override fun onSuccess(status: VideoIntro.VideoIntroStatus) {
          XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
          updateStatusView(status)
          editSubmitText.isClickable = false
        }

      })
  }

  /**
   * Runs after a video upload. A Failed or Approved status makes submit clickable again; any other
   * status, or null, leaves it as it is.
   */
  private fun refreshPrefaceView() {
    when (videoIntro?.status) {
      VideoIntro.VideoIntroStatus.Failed -> {
        editSubmitText.isClickable = true
        editSubmitText.text = getString(R.string.video_intro_submit)
      }
      VideoIntro.VideoIntroStatus.Approved -> {
        editSubmitText.isClickable = true
        editSubmitText.text = getString(R.string.video_intro_submit)
      }
    }

    if (!TextUtils.isEmpty(prefaceUrl)) {
      playButton.visibility = View.VISIBLE
      prefaceTipText.visibility = View.GONE
    } else if (selectedPicture != null) {
      playButton.visibility = View.VISIBLE
      prefaceTipText.visibility = View.GONE

      // No preface uploaded yet: use a frame of the selected video instead
      val bmp = BitmapUtil.createVideoThumbnail(this, selectedPicture?.path.orEmpty(), 2)
      FileEx.saveBitmap(bmp, File(prefaceFilePath))
      prefaceImage.setImageBitmap(bmp)
    }
  }

  /**
   * Runs after a preface upload. It uses the same rule for re-enabling submit and then loads
   * prefaceUrl into the image view through the shared loader.
   */
  private fun loadPrefaceImage() {
    when (videoIntro?.status) {
      VideoIntro.VideoIntroStatus.Failed -> {
        editSubmitText.isClickable = true
      }
      VideoIntro.VideoIntroStatus.Approved -> {
        editSubmitText.isClickable = true
      }
    }
    val loader: ImageLoader = ImageLoadUtil.getImageLoader()
    loader.displayImage(prefaceUrl, prefaceImage)
  }

  /**
   * There are three outcomes: no intro and no argument gives the empty edit state; Padding hides
   * every edit control; any other status shows them with an approved or failed label. A non-null
   * statusArg takes priority over the stored status.
   */
  private fun updateStatusView(statusArg: VideoIntro.VideoIntroStatus?) {
    if (videoIntro == null && statusArg == null) {
      videoIntroEditTipLayout.visibility = View.VISIBLE
      videoIntroEditButtons.visibility = View.VISIBLE
      paddingTipText.visibility = View.GONE
      editSubmitText.text = getString(R.string.video_intro_submit)
      playButton.visibility = View.GONE
      prefaceTipText.visibility = View.VISIBLE
    } else {
      // Reaching this branch with a null statusArg means videoIntro is non-null, so the assertion
      // holds.
      val status = statusArg ?: videoIntro!!.status
      val loader: ImageLoader = ImageLoadUtil.getImageLoader()
      loader.displayImage(prefaceUrl, prefaceImage)
      playButton.visibility = View.VISIBLE
      prefaceTipText.visibility = View.GONE

      if (status == VideoIntro.VideoIntroStatus.Padding) {
        videoIntroEditTipLayout.visibility = View.GONE
        videoIntroEditButtons.visibility = View.GONE
        paddingTipText.visibility = View.VISIBLE
        editSubmitText.text = getString(R.string.video_intro_pending)

        tipsText.visibility = View.GONE
        tipsContentText.visibility = View.GONE
      } else {
        videoIntroEditTipLayout.visibility = View.VISIBLE

        tipsText.visibility = View.VISIBLE
        tipsContentText.visibility = View.VISIBLE

        videoIntroEditButtons.visibility = View.VISIBLE
        paddingTipText.visibility = View.GONE

        // Submit stays disabled until a new video or preface upload goes through
        // refreshPrefaceView or loadPrefaceImage, which re-enable it for Failed or Approved.
        editSubmitText.isClickable = false

        if (status == VideoIntro.VideoIntroStatus.Approved) {
          editSubmitText.text = getString(R.string.video_intro_approved)
        } else {
          editSubmitText.text = getString(R.string.video_intro_failed)
        }

        uploadVideoText.text = getString(R.string.video_intro_reupload_video)
      }
    }
  }

  /**
   * Does nothing if no video was picked. The spinner shown here is later replaced by progress text
   * from the callbacks.
   */
  private fun uploadSelectedVideo() {
    if (selectedPicture != null) {
      XCProgressHUD.show(this)
      uploadTask =
        largeFileUploader?.uploadVideo(selectedPicture?.path, selectedPicture?.uploadType,
          object : RendavelLargeFileUploader.OnVideoUploadListener {

            override fun onFailure(e: Exception) {
              selectedPicture = null
              XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
              // Integer division drops any remainder; for example, a maxSize of 52,428,800 shows
              // 50.
              if (e is Uploader.FileTooLargeException) {
                RendavelToastUtils.showToast(
                  getString(
                    R.string.file_too_large_format,
                    e.maxSize / (1024 * 1024)
                  )
                )

              } else {
                RendavelToastUtils.showToast(e.message)
              }
            }

            override fun onProgress(total: Int, progress: Int) {
              // Both values are floored; for example, total 5,500,000 and progress 900,000 show as
              // 0 of 5.
              val mbTotal = total / (1024 * 1024)
              val mbProgress = progress / (1024 * 1024)
              val message =
                getString(com.obvalia.teacher.settings.R.string.file_upload_progress_format, mbProgress, mbTotal)
              XCProgressHUD.show(this@VideoIntroductionEditActivity, message)
            }

            override fun onSuccess(result: UploadResult) {
              // The URL is stored before refreshPrefaceView runs, so the play button and thumbnail
              // reflect the finished upload.
              videoUrl = result.url
              XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
              refreshPrefaceView()
            }

            // progress is a fraction; toInt truncates it, so 0.456 is shown as "45%".
            override fun onVideoCompressProgress(progress: Float) {
              XCProgressHUD.show(
                this@VideoIntroductionEditActivity,
                getString(
                  com.obvalia.teacher.settings.R.string.video_compress_progress_format,
                  "${(progress * 100).toInt()}%"
                )
              )
            }

          })
    }
  }

  companion object {}

  override fun getLayoutResId(): Int {
    return R.layout.activity_video_introduction_edit
  }

  override fun getViews() {
    videoIntroEditTipLayout = findViewById(R.id.ll_video_intro_edit_tip)
    videoEditTipText = findViewById(R.id.text_video_edit_tip)
    prefaceContainer = findViewById(R.id.fl_preface_container)
    prefaceImage = findViewById(R.id.img_preface)
    playButton = findViewById(R.id.img_play_botton)
    prefaceTipText = findViewById(R.id.text_preface_tip)
    videoIntroEditButtons = findViewById(R.id.ll_video_intro_edit_buttons)
    uploadVideoText = findViewById(R.id.text_video_intro_upload_video)
    uploadPrefaceText = findViewById(R.id.text_video_intro_upload_preface)
    paddingTipText = findViewById(R.id.text_video_intro_padding_tip)
    editSubmitText = findViewById(R.id.text_video_intro_edit_submit)

    tipsText = findViewById(R.id.tvTips)
    tipsContentText = findViewById(R.id.tvTipsContent)
  }

  override fun initData(): Boolean {
    prefaceFilePath = PathManager.getInstance().videoThumbnailPath()
    largeFileUploader = RendavelLargeFileUploader.getInstance()
    return true
  }

  /**
   * The preface box width is the screen width minus the margin dimension, and its height uses
   * integer math; for example, a width of 1080 − 60 = 1020 gives 1020×211/375 = 573.
   */
  override fun initViews() {
    val layoutParams = prefaceContainer.layoutParams
    // Keep the preface at a 375:211 aspect ratio
    layoutParams?.let {
      val cardViewWidth = AndroidPlatformUtil.getScreenWidth(this) -
        ResourcesUtils.getDimension(this, R.dimen.preface_horizontal_margin).toInt()
      val cardViewHeight = cardViewWidth * 211 / 375

      it.width = cardViewWidth
      it.height = cardViewHeight
    }

    val margin = ResourcesUtils.getDimension(this, R.dimen.preface_corner_radius).toInt()
    prefaceImage.setCornerRadius(margin, margin, margin, margin)

    // The two tips are joined by a newline, and only the second one is colored, starting at the
    // index where it occurs in the joined text.
    val tipString1 = getString(R.string.video_intro_edit_tip)
    val tipString2 = getString(R.string.video_intro_edit_tip2)
    val tip = "$tipString1\n$tipString2"
    videoEditTipText.text =
      SpanUtils.getColoredText(tip.indexOf(tipString2), tipString2.length, tip,
        (ResourcesUtils.getColor(this,
          R.color.video_intro_tip_highlight)))

    // Both outcomes end in updateStatusView(null). On failure all three fields are cleared, so the
    // screen falls back to the empty edit state.
    VideoIntroOperation.getVideoIntro(
      this, AccountHelper.account2.userId,
      object : VideoIntroOperation.OnVideoIntroGet {
        override fun onSuccess(intro: VideoIntro?) {
          videoIntro = intro
          videoUrl = intro?.videoUrl
          prefaceUrl = intro?.prefaceUrl
          updateStatusView(null)
        }

        override fun onFailure(message: String?) {
          RendavelToastUtils.showToast(message)
          videoIntro = null
          videoUrl = null
          prefaceUrl = null
          updateStatusView(null)
        }

      })
  }

  /**
   * Results are routed by request code, and any result that is not RESULT_OK is ignored.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    when {
      (requestCode == 1000 && resultCode == RESULT_OK) -> {
        data?.let {
          val serializable = it.getSerializableExtra("pics")
          serializable?.let {
            // The first element of the returned list becomes the picked video, and its upload
            // starts at once.
            selectedPicture = (serializable as java.util.ArrayList<*>)[0] as Picture

            uploadSelectedVideo()
          }
        }
      }

      (requestCode == 1001 && resultCode == RESULT_OK) -> {
        data?.getSerializableExtra("pics")?.let {
          // The type and emptiness are checked before the first picture's path is used for
          // cropping.
          if (it is ArrayList<*> && it.isNotEmpty()) {
            val picturePath = (it[0] as Picture).path
            startPrefaceCrop(File(picturePath))
          }
        }
      }

      (requestCode == 1002 && resultCode == RESULT_OK) -> {
        // The crop result is uploaded only if the crop file was actually written, and the same
        // path is passed as both InnerPhoto paths.
        if (cropFile?.exists() == true) {
          XCProgressHUD.show(this)
          InnerPhotoOperation.uploadPhoto(
            this,
            InnerPhoto(cropFile!!.path, cropFile!!.path, true),
            object : InnerPhotoOperation.OnePhotoUploadListener {
              override fun onSuccess(position: Int, innerPhoto: InnerPhoto) {
                XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
                prefaceUrl = innerPhoto.url
                loadPrefaceImage()

                // The crop file is no longer needed once the upload has finished, whether it
                // succeeded or failed.
                if (cropFile?.exists() == true) {
                  cropFile?.delete()
                  cropFile = null
                }
              }

              override fun onFailure(position: Int, msg: String) {
                XCProgressHUD.dismiss(this@VideoIntroductionEditActivity)
                RendavelToastUtils.showToast(msg)

                if (cropFile?.exists() == true) {
                  cropFile?.delete()
                  cropFile = null
                }
              }

            })
        }
      }
    }
  }

  /**
   * Cancels any upload still running and removes a leftover crop file, so that neither outlives
   * the screen.
   */
  override fun onDestroy() {
    super.onDestroy()
    uploadTask?.cancel()
    cropFile?.let {
      if (it.exists()) {
        it.delete()
      }
    }
  }

  /**
   * Connects the four tappable views to their handlers; it relies on getViews having already set
   * those fields.
   */
  override fun registerListeners() {
    uploadVideoText.setOnClickListener {
      onUploadVideoClick()
    }

    uploadPrefaceText.setOnClickListener {
      onUploadPrefaceClick()
    }

    editSubmitText.setOnClickListener {
      onSubmitClick()
    }

    playButton.setOnClickListener {
      onPlayClick()
    }
  }

}
