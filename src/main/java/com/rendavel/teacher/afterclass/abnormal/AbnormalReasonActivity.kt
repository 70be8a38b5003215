/*
 * A form where the user writes a reason for an abnormal lesson record, or, in appeal mode, an
 * appeal that can carry photos. start packs the record, mode flag and deposit into the Intent.
 * initData reads them back, and initViews sets up each mode and shows the record's user, time,
 * reason and deposit. On submit, the text must reach 10 units and a nonzero deposit needs
 * confirming. Any photos upload first, then AbnormalOperation sends everything, and success posts
 * SubmitSuccess and closes the screen. Picked photos arrive as bus events and are kept only when
 * the shared active timestamp still equals this screen's resumeTime.
 */
package com.rendavel.teacher.afterclass.abnormal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.abnormal.model.Abnormal
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalEvent
import com.rendavel.teacher.afterclass.abnormal.operation.AbnormalOperation
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import de.greenrobot.event.EventBus
import org.json.JSONArray

class AbnormalReasonActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    /**
     * Returned by getLayoutResId, so the ids looked up in getViews must exist in this layout.
     */
    private val layoutId = R.layout.activity_abnormal_reason

    companion object {
        /**
         * A null record opens nothing. The extra keys here must match the keys that initData
         * reads.
         */
        fun start(
            context: Context,
            isAppeal: Boolean,
            abnormal: Abnormal?,
            deposit: Long
        ) {
            if (null == abnormal) {
                return
            }
            context.startActivity(Intent(context, AbnormalReasonActivity::class.java).apply {
                putExtra("isappeal", isAppeal)
                putExtra("abnormal", abnormal)
                putExtra("deposit", deposit)
            })
        }
    }

    /**
     * Chooses appeal mode, which adds the photo grid and appeal texts, or plain reason mode. It is
     * also sent to the server at submit.
     */
    private var appeal = false
    /**
     * Assigned only in initData after the extra is checked as non-null. initViews and submitReason
     * read it, so they depend on initData having returned true.
     */
    private lateinit var abnormal: Abnormal
    private var avatarView: ImageView? = null
    private var depositView: TextView? = null
    private var nameView: TextView? = null
    private var timeView: TextView? = null
    private var reasonView: TextView? = null
    private var reasonInput: EditText? = null
    private var photoGrid: GridView? = null
    private var submitButton: Button? = null
    private var photoAdapter: InnerPhotoThumbnailEditAdapter? = null
    /**
     * The time this screen last stored as the shared active timestamp. onEventMainThread compares
     * the two.
     */
    private var resumeTime: Long = 0
    /**
     * Zero means no deposit: the deposit line is hidden and submit skips the confirmation dialog.
     */
    private var deposit: Long = 0L

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun getViews() {
        depositView = findViewById(R.id.tvDeposit)
        avatarView = findViewById(R.id.imgAvatar)
        nameView = findViewById(R.id.tvName)
        timeView = findViewById(R.id.tvTime)
        reasonInput = findViewById(R.id.etReason)
        reasonView = findViewById(R.id.tvReason)
        submitButton = findViewById(R.id.btnSubmit)
        photoGrid = findViewById(R.id.gvPhotos)
    }

    override fun initData(): Boolean {
        // Returns false before any field is set, which leaves abnormal uninitialized.
        if (intent.getSerializableExtra("abnormal") == null) {
            return false
        }

        appeal = intent.getBooleanExtra("isappeal", false)
        abnormal = intent.getSerializableExtra("abnormal") as Abnormal

        // A missing extra reads as 0, which the screen treats the same as no deposit.
        deposit = intent.getLongExtra("deposit", 0)

        // Logs the same event name with a label that depends on the mode.
        if (appeal) {
            UMAnalyticsHelper.onEvent(this, "Error_Record", "\u7533\u8bc9\u70b9\u51fb")
        } else {
            UMAnalyticsHelper.onEvent(this, "Error_Record", "\u586b\u7406\u7531\u70b9\u51fb")
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        if (appeal) {
            mNavBar?.setLeftText(getString(R.string.abnormal_appeal_title))
            reasonInput?.hint = getString(R.string.abnormal_appeal_hint)
            photoGrid?.visibility = View.VISIBLE
            photoGrid?.numColumns = 4
            // Horizontal and vertical gaps both come from the same dimension resource.
            photoGrid?.horizontalSpacing = ResourcesUtils.getDimension(this, R.dimen.photo_grid_spacing).toInt()
            photoGrid?.verticalSpacing = ResourcesUtils.getDimension(this, R.dimen.photo_grid_spacing).toInt()
            // Created only in appeal mode. In reason mode photoAdapter stays null, so the photo
            // count at submit is 0 and photo events are ignored.
            photoAdapter = InnerPhotoThumbnailEditAdapter(
                this,
                null,
                9
            ).apply {
                // Sets a permission description only when the platform reports Chinese; otherwise
                // it is empty.
                this.setPermissionDesc(if (AndroidPlatformUtil.isChineseLanguage()) "\u7528\u4e8e\u62cd\u7167\u6216\u8005\u9009\u62e9\u7533\u8bc9\u4fe1\u606f\u56fe\u7247\u4e0a\u4f20" else "")
            }

            photoGrid?.adapter = photoAdapter
        } else {
            mNavBar?.setLeftText(getString(R.string.abnormal_reason_title))
            reasonInput?.hint = getString(R.string.abnormal_reason_hint)
            photoGrid?.visibility = View.GONE
        }

        ImageLoadUtil.getImageLoader()
            .displayCircleImage(abnormal.user?.getAvatarUrl(), avatarView, R.drawable.default_avatar)
        nameView?.text = abnormal.user?.getDisplayName()
        // classTime is multiplied by 1000 before formatting, so a stored 1,700,000,000 becomes
        // 1,700,000,000,000.
        timeView?.text = GeneralTimeUtil.formatTime(abnormal.classTime * 1000)
        // Shows the title and description joined by " : ", for example "Late : Arrived after
        // start".
        reasonView?.text = "${abnormal.abnormalTitle} : ${abnormal.abnormalDesc}"

        if (deposit == 0L) {
            depositView?.visibility = View.GONE
        } else {
            depositView?.visibility = View.VISIBLE
            // The placeholder is the currency unit followed by the formatted amount. Submit builds
            // the same string for its confirmation dialog.
            depositView?.text = getString(R.string.abnormal_deposit_tip,
                "${getString(R.string.currency_unit)}${FormatUtils.formatMoney(deposit)}")
        }
    }

    override fun onBackPressed() {
        // If an open dialog consumes the back press, nothing else happens.
        if (SDAlertDlg.handleBackPressed(this)) {
            return
        }
        // Typed text is at risk, so leaving needs confirmation and only OK finishes. Empty input
        // goes back normally.
        if (!TextUtils.isEmpty(reasonInput?.text)) {
            SDAlertDlg.showDlg(
                getString(R.string.tips),
                getString(R.string.abnormal_quit_confirm),
                this
            ) { isOk ->
                if (isOk) {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onEventMainThread(event: Event) {
        if (event.type === EventTypePicture.kInnerPhotoSelected) {
            // Only accept photos picked while this activity was the last one resumed
            if (RendaVelBaseActivity.getActiveTimestamp() == resumeTime) {
                // Null in reason mode, so picked photos are dropped there.
                photoAdapter?.let {
                    @Suppress("UNCHECKED_CAST")
                    val photos = event.data as ArrayList<String>
                    val list = InnerPhotoOperation.buildInnerPhotos(photos)

                    it.addPhotos(list)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Wall-clock time is stored both here and globally. A later activity resuming overwrites
        // the global value, so picks delivered then fail the check in onEventMainThread.
        resumeTime = System.currentTimeMillis()
        RendaVelBaseActivity.setActiveTimestamp(resumeTime)
    }

    override fun registerListeners() {
        submitButton?.setOnClickListener { v: View? ->
            if (FormatUtils.getTextLength(reasonInput?.text) < 10) {
                RendavelToastUtils.showToast(R.string.abnormal_reason_too_short)
                return@setOnClickListener
            }
            // With no deposit, submission starts at once. Otherwise a dialog shows the amount and
            // only OK continues; both paths run the same upload-or-submit step.
            if (deposit == 0L) {
                AndroidPlatformUtil.hideSoftInput(this)
                // Photos must be uploaded first so that their result can travel with the reason.
                if ((photoAdapter?.count ?: 0) > 0) {
                    uploadPhotosAndSubmit(reasonInput?.text.toString())
                } else {
                    submitReason(null, reasonInput?.text.toString())
                }
            } else {
                SDAlertDlg.showDlg(
                        getString(R.string.abnormal_deposit_confirm,
                                "${getString(R.string.currency_unit)}${FormatUtils.formatMoney(deposit)}"), this) { isOk ->
                    if (isOk) {
                        AndroidPlatformUtil.hideSoftInput(this)

                        if ((photoAdapter?.count ?: 0) > 0) {
                            uploadPhotosAndSubmit(reasonInput?.text.toString())
                        } else {
                            submitReason(null, reasonInput?.text.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress HUD and uploads the adapter's photos. The callback hands the resulting
     * JSONArray to submitReason.
     */
    private fun uploadPhotosAndSubmit(reason: String) {
        XCProgressHUD.show(this)

        InnerPhotoOperation.uploadPhotos(this, photoAdapter?.getPhotos(),null)
        {
            submitReason(it, reason)
        }
    }

    /**
     * images is null when no photos were attached. The lessonId, text and appeal flag are sent
     * along with it.
     */
    private fun submitReason(images: JSONArray?, text: String) {
        XCProgressHUD.show(this)

        AbnormalOperation.submitAbnormalReason(this, abnormal.lessonId, text,
            appeal, images, object : AbnormalOperation.OnSubmitAbnormalReason {
                // Dismisses the HUD, shows the server message, and posts SubmitSuccess so other
                // listeners can refresh before this screen finishes.
                override fun onSuccess(msg: String) {
                    if (appeal) {
                        UMAnalyticsHelper.onEvent(this@AbnormalReasonActivity, "Error_Record", "\u7533\u8bc9\u6210\u529f")
                    } else {
                        UMAnalyticsHelper.onEvent(this@AbnormalReasonActivity, "Error_Record", "\u586b\u7406\u7531\u70b9\u51fb\u6210\u529f")
                    }

                    XCProgressHUD.dismiss(this@AbnormalReasonActivity)
                    RendavelToastUtils.showToast(msg)
                    EventBus.getDefault().post(Event(AbnormalEvent.SubmitSuccess))
                    finish()
                }

                // The screen stays open with its text and photos intact, so the user can submit
                // again.
                override fun onFailure(msg: String) {
                    XCProgressHUD.dismiss(this@AbnormalReasonActivity)
                    RendavelToastUtils.showToast(msg)
                }
            })
    }
}
