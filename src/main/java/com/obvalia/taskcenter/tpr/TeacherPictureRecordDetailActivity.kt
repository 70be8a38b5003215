/*
 * Shows one picture-record task: a video cover with an upload-status button, a pager of poster
 * pages and a classroom entry button. initData injects the launch extras and returns true only
 * when courseWareId, status and taskId are all nonzero. initViews sizes the cover and asks the
 * view model for data. The view model's two LiveData streams then fill the pager and reveal the
 * classroom button. The status button opens a one-item picker with request code 1000.
 * onActivityResult uploads the first returned picture. A successful upload sets status to 3,
 * submits the uploaded URI and refreshes both buttons.
 */
package com.obvalia.taskcenter.tpr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.model.SelectLocalPictureOption
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.largefileupload.UploadResult
import com.obvalia.network.largefileupload.Uploader
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.databinding.TprActivityTprDetailBinding
import com.obvalia.taskcenter.tpr.model.TprClassInfo
import com.obvalia.taskcenter.tpr.viewmodel.TprViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/tpr/activity/detail", name = "TPR详情页")
class TeacherPictureRecordDetailActivity :
    BaseBindingActivity<TprViewModel, TprActivityTprDetailBinding>() {

  /**
   * This value is required: initData returns false while it is still 0.
   */
  @JvmField
  @Autowired(name = "cid", desc = "课件ID，必传参数")
  var courseWareId: Long = 0L

  @JvmField
  @Autowired(name = "kid")
  var kid: Long = 0L

  @JvmField
  @Autowired(name = "secid")
  var secid: Long = 0L

  @JvmField
  @Autowired(name = "taskid", desc = "视频任务ID， 必传参数")
  var taskId = 0L

  /**
   * This value drives updateStatusButton. 1 shows upload, 5 shows accepted and makes the status
   * button ignore taps, and any other value shows re-upload. A successful upload sets it to 3.
   */
  @JvmField
  @Autowired(name = "status", desc = "视频审核状态，必传参数")
  var status = 1

  @JvmField
  @Autowired(name = "videopreface", desc = "视频封面，非必传参数")
  var imageUrl: String = ""

  /**
   * An empty value hides the play icon. After an upload it holds the local file path, not a remote
   * address.
   */
  @JvmField
  @Autowired(name = "video", desc = "视频地址，非必传参数")
  var videoUrl: String = ""

  /**
   * Holds the number of poster pages. onPagesLoaded sets it, and the page indicator text reads it
   * on each page change.
   */
  private var pageCount = 0

  /**
   * Replaces the cover with a thumbnail taken from the video at path. It runs after an upload,
   * when path is a local file.
   */
  private fun setCoverImage(path: String) {
    val coverImage = BitmapUtil.createVideoThumbnail(this, path, 2)
    mBindingView.ivCover.setImageBitmap(coverImage)
  }

  override fun getLayoutResId(): Int {
    return R.layout.h
  }

  override fun initData(): Boolean {
    // Injection must come before the check, because the three ids are read from the fields it
    // fills. For example, a launch without taskid leaves taskId at 0, so the method returns false.
    ARouter.getInstance().inject(this)

    return courseWareId != 0L && status != 0 && taskId != 0L
  }

  override fun registerListeners() {
    // Plays whatever videoUrl holds at tap time, which after an upload is the local path.
    mBindingView.ivCover.setOnClickListener {
      ARouter.getInstance()
        .build("/media/video/play")
        .withString("video_path", videoUrl)
        .navigation()
    }

    mBindingView.tvUploadStatus.setOnClickListener {
      // 5 means accepted, so no further upload is offered.
      if (status == 5) {
        //点击无响应
        return@setOnClickListener
      }
      //启动图片选择器
      val option = SelectLocalPictureOption()
      option.mSelectCount = 1
      // Asks for a single item with bIsSelectImage cleared, because the pick is uploaded as a
      // video.
      option.bIsSelectImage = false
      ARouter
        .getInstance()
        .build("/image_select/activity/select/picture")
        .withSerializable("option", option)
        .navigation(
          activity,
          1000
        )
    }

    mBindingView.vpPages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      @SuppressLint("SetTextI18n")
      override fun onPageSelected(position: Int) {
        // Positions start at zero, so position 2 of 5 pages shows "3 / 5".
        mBindingView.tvPageIndex.setText((position + 1).toString() + " / " + pageCount)
      }

      override fun onPageScrollStateChanged(state: Int) {}
    })

    mBindingView.tvEnterClassroom.setOnClickListener {
      // Nothing happens until onClassInfoLoaded has stored a non-null classInfo.
      classInfo?.let {
        // Fills in roomid, lessonid, a fixed 1 for openaudiovideo, secid as text, the screen size
        // and status bar height in pixels, and the teacher fragment route.
        val urlFormat = "?roomid=%d&lessonid=%d&openaudiovideo=%d&secid=%s" +
            "&width=%d&height=%d&statusBarHeight=%d#/%s"

        val url = String.format(
          urlFormat,
          it.roomid,
          it.lessonid,
          1,
          it.secid,
          resources.displayMetrics.widthPixels,
          resources.displayMetrics.heightPixels,
          AndroidPlatformUtil.getStatusBarHeight(this),
          "teacher"
        )

        val param = Param()
        param.put("lessonId", it.lessonid)
        param.put("roomId", it.roomid)
        param.put("classroomVersion", it.ctype)
        param.put("extra", url)
        // classroomType is 1 only when ctype is 1; every other ctype gives 0.
        param.put("classroomType", if (it.ctype == 1) 1 else 0)
        RouterConstants.openRoute(
          this,
          "/classroom/service/open/classroom",
          param
        )
      }
    }
  }

  @SuppressLint("SetTextI18n")
  override fun initObserver() {
    // Both streams are filled by loadTprData, which initViews calls.
    mViewModel.getPosterUrlsLiveData().observe(this) { onPagesLoaded(it) }
    mViewModel.getClassInfoLiveData().observe(this) { onClassInfoLoaded(it) }
  }

  override fun initViews() {
    val radius = AutoSizeUtils.dp2px(this, 12f)
    mBindingView.ivCover.setCornerRadius(radius, radius, radius, radius)

    updatePlayButton()
    updateStatusButton()

    // 计算封面大小
    val imageWidth =
      AndroidPlatformUtil.getScreenWidth(this) - AutoSizeUtils.dp2px(
        this,
        80f
      )
    // Keeps the cover at a 296:166 ratio using integer maths. If 80dp is 240px on a 1080px screen,
    // the width is 840 and the height is 840*166/296 = 471.
    val imageHeight = imageWidth * 166 / 296

    // 动态更改封面大小
    var params = mBindingView.ivCover.layoutParams
    // The existing params object is edited in place. When params are null the cover keeps its
    // layout size.
    if (params != null) {
      params.height = imageHeight
    }

    params = mBindingView.ivCover.layoutParams
    if (params != null) {
      params.width = imageWidth
    }

    // 加载封面
    ImageLoadUtil.getImageLoader()
      .displayImage(imageUrl, mBindingView.ivCover)

    // 请求数据
    mViewModel.loadTprData(kid, secid, courseWareId)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only an OK picker result for request 1000 is handled here; every other result goes to the
    // base class.
    if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
      val picks = data?.getSerializableExtra("pics")
      val pictures = ArrayList<Picture>()
      // Entries that are not Picture are dropped. A missing or non-list extra leaves the list
      // empty, so nothing is uploaded.
      if (picks is ArrayList<*>) {
        picks.forEach {
          if (it is Picture) {
            pictures.add(it)
          }
        }
      }

      //上传到服务器
      if (pictures.isNotEmpty()) {
        // Only the first picked item is uploaded.
        uploadVideo(pictures[0])
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private var classInfo: TprClassInfo? = null
  /**
   * Stores the info for the classroom button. A null value does not hide a button that is already
   * shown.
   */
  private fun onClassInfoLoaded(classInfo: TprClassInfo?) {
    this.classInfo = classInfo
    classInfo?.let {
      mBindingView.tvEnterClassroom.visibility = View.VISIBLE
    }

  }

  private fun onPagesLoaded(urls: ArrayList<String>?) {
    // A null or empty list leaves the pager and pageCount unchanged.
    if (urls == null || urls.isEmpty()) {
      return
    }

    pageCount = urls.size
    mBindingView.tvPageIndex.text = "1 / $pageCount"

    // The first page's bitmap sets the pager size for every page. The adapter is attached in the
    // callback whether or not the load succeeds.
    ImageLoadUtil.getImageLoader().loadImage(urls[0]) { success: Boolean, bitmap: Bitmap?, url: String? ->
      if (success && bitmap != null) {
        val pageWidth = bitmap.width
        val pageHeight = bitmap.height
        val screenWidth = AndroidPlatformUtil.getScreenWidth(this@TeacherPictureRecordDetailActivity)
        val imageViewWidth = screenWidth
        // Scales the height by the ratio of screen width to bitmap width, multiplying first to
        // limit truncation. For example, a 750x1334 page on a 1080px screen gets 1334*1080/750 =
        // 1920.
        val imageViewHeight = pageHeight * screenWidth / pageWidth
        val params = mBindingView.vpPages.layoutParams
        if (params != null) {
          params.width = imageViewWidth
        }
        if (params != null) {
          params.height = imageViewHeight
        }
        // Setting the params again makes the view lay itself out with the new size.
        mBindingView.vpPages.layoutParams = params
      }
      val adapter = TeacherPictureRecordPagesAdapter(
        this@TeacherPictureRecordDetailActivity,
        urls
      )

      mBindingView.vpPages.adapter = adapter
    }
  }

  // 上传视频
  private fun uploadVideo(picture: Picture) {
    // The same progress overlay is re-shown with compress and upload text, then dismissed on
    // success or failure.
    XCProgressHUD.show(this)
    RendavelLargeFileUploader.getInstance().uploadVideo(
      picture.localPath,
      picture.uploadType,
      object : RendavelLargeFileUploader.OnVideoUploadListener {
      override fun onVideoCompressProgress(progress: Float) {
        // Progress is read as a fraction, so 0.42 shows "42%".
        XCProgressHUD.show(
          this@TeacherPictureRecordDetailActivity, getString(
            R.string.video_compress_progress_format,
            (progress * 100).toInt().toString() + "%"
          )
        )
      }

      override fun onSuccess(result: UploadResult) {
        XCProgressHUD.dismiss(this@TeacherPictureRecordDetailActivity)

        // The local path is kept for playback and the thumbnail, while the server URI from result
        // is what gets submitted.
        videoUrl = picture.localPath!!
        // 3 is the uploaded state, which the status button then shows as re-upload.
        status = 3
        setCoverImage(videoUrl)

        // 提交视频地址
        mViewModel.submitGuideVideoTask(taskId, result.uri)

        // 更改按钮
        updatePlayButton()
        updateStatusButton()
      }

      override fun onProgress(total: Int, progress: Int) {
        // Integer division rounds down to whole megabytes, so 5,500,000 bytes shows as 5 and
        // anything under 1 MiB shows as 0.
        val totalMB = total / (1024 * 1024)
        val currentMB = progress / (1024 * 1024)
        XCProgressHUD.show(
          this@TeacherPictureRecordDetailActivity, getString(
            R.string.file_upload_progress_format,
            currentMB, totalMB
          )
        )
      }

      override fun onFailure(e: Exception) {
        XCProgressHUD.dismiss(this@TeacherPictureRecordDetailActivity)
        if (e is Uploader.FileTooLargeException) {
          // The size limit is shown in whole megabytes, rounded down.
          val limitMB = e.maxSize / (1024 * 1024)
          RendavelToastUtils.showToast(getString(R.string.file_too_large_format, limitMB))
        } else {
          RendavelToastUtils.showToast(e.message)
        }
      }
    })
  }

  private fun updateStatusButton() {
    when (status) {
      1 -> {
        mBindingView.tvUploadStatus.setTextAppearance(R.style.TprStatusButtonText)
        mBindingView.tvUploadStatus.text = getString(R.string.tpr_upload_video)
      }
      5 -> {
        // Only the accepted state changes the background and text color. The other branches apply
        // a text style but do not reset this background.
        mBindingView.tvUploadStatus.setBackgroundResource(R.color.tpr_accepted_button_bg)
        mBindingView.tvUploadStatus.setTextColor(ResourcesUtils.getColor(this, R.color.tpr_accepted_button_text))
        mBindingView.tvUploadStatus.text = getString(R.string.tpr_video_accepted)
      }
      else -> {
        mBindingView.tvUploadStatus.setTextAppearance(R.style.TprStatusButtonText)
        mBindingView.tvUploadStatus.text = getString(R.string.tpr_reupload_video)
      }
    }
  }

  private fun updatePlayButton() {
    // Treats a null or empty URL the same way and hides the play icon.
    if (TextUtils.isEmpty(videoUrl)) {
      mBindingView.ivPlay.visibility = View.GONE
    } else {
      mBindingView.ivPlay.visibility = View.VISIBLE
    }
  }

  companion object
}
