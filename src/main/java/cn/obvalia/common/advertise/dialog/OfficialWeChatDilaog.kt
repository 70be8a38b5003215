/*
 * Builds and immediately shows a dialog offering to add a teacher on WeChat through a mini
 * program, with the QR code image supplied later. Everything runs in init: a show event is
 * reported, view holders are bound for close, QR image, background, content and add button, cancel
 * behavior and the dismiss listener are set, and show() is called last. setQrcode may be called
 * after construction, and until a non-empty code is stored the add button only records the tap.
 * Dismissal is forwarded to the optional OnDialogDismiss.
 */
package cn.obvalia.common.advertise.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.obvalia.common.advertise.R
import com.obvalia.account.AccountImpl
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.IDialog

class OfficialWeChatDilaog(
    activity: Activity,
    source: Int,
    dismiss: OnDialogDismiss?
) : RendaVelDialog(activity, R.layout.dialog_official_wechat) {
    private var qrcode: String? = null
    /**
     * Captured when the QR holder binds so that setQrcode can load into it; null before then.
     */
    private var qrImageView: ImageView? = null

    init {
        UMAnalyticsHelper.reportEvent(
            activity,
            false,
            1,
            Util.buildParams(
                "UserId",
                AccountImpl.instance().userId,
                "source",
                source,
                "third_party_analytics_name",
                "少儿app我的页面_添加班主任微信弹窗显示统计"
            ),
            "1.2_Me_kid_page.2_Default_area.2_A3370121_ele"
        )
        addViewHolder(OfficialWeChatDilaogCloseHolder(R.id.iv_close))
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_qrcode) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                qrImageView = view
            }
        })
        addViewHolder(OfficialWeChatDilaogDismissHolder(R.id.view_background))
        addViewHolder(OfficialWeChatDilaogEmptyHolder(R.id.view_content))
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_add_wechat) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener {
                    // The enclosing dialog supplies qrcode, while the holder's dialog argument is
                    // what gets dismissed.
                    onAddClassClick(this@OfficialWeChatDilaog, activity, source, dialog, it)
                }
            }

            @SensorsDataInstrumented
            private fun onAddClassClick(
                dilaog: OfficialWeChatDilaog,
                activity: Activity,
                source: Int,
                dialog: RendaVelDialog?,
                view: View
            ) {
                // With no code yet, the tap is only tracked and the dialog stays open.
                if (TextUtils.isEmpty(dilaog.qrcode)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                UMAnalyticsHelper.reportEvent(
                    activity,
                    false,
                    2,
                    Util.buildParams(
                        "UserId",
                        AccountImpl.instance().userId,
                        "source",
                        source,
                        "third_party_analytics_name",
                        "少儿app我的页面_添加班主任微信弹窗点击一键添加"
                    ),
                    "1.2_Me_kid_page.2_Default_area.2_A3370122_ele"
                )
                val param = Param()
                param.put("id", "YOUR_MINI_PROGRAM_ID")
                param.put(
                    "path",
                    "pages/selectclass/showurl/showurl?url=${RendaVelShareUrlSuffix.baseUrl(false)}" +
                            "/main/teacher/teacherwechat?codeurl=${dilaog.qrcode}"
                )
                // The dialog closes only if the route reports success, so a failed launch leaves
                // it open for another try.
                if (RouterConstants.openRoute(activity, "/weixin/miniprogram", param).isSuccess()) {
                    dialog?.dismiss(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        setCancelAble(true)
        setCancelableOutSide(true)
        setOnByDialogDismissListener { dialog: IDialog? ->
            notifyDismiss(dismiss, dialog)
        }
        show()
    }

    /**
     * The dialog argument is ignored; only the caller's callback, if any, is told.
     */
    private fun notifyDismiss(dismiss: OnDialogDismiss?, dialog: IDialog?) {
        dismiss?.onDismiss()
    }

    fun setQrcode(qrcode: String) {
        this.qrcode = qrcode
        // If the image view has not bound yet, only the URL is stored here; the QR holder does not
        // load it when it binds.
        qrImageView?.let {
            ImageLoadUtil.getImageLoader().displayImage(qrcode, it)
        }
    }

}
