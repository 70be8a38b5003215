package cn.obvalia.common.advertise.operation

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import cn.obvalia.common.advertise.R
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import org.json.JSONObject

/**
 * Shows an image poster from the popup queue: posterData {url, route, ...}; a tap on the poster
 * opens its route. Without a picture the queue moves on and onFallback runs.
 */
internal class PopUpPosterCallback(
    private val item: AdvertiseData,
    private val posterData: JSONObject,
    private val onFallback: (() -> Unit)?
) : (Activity, OnDialogDismiss) -> Unit {
    override fun invoke(activity: Activity, dismiss: OnDialogDismiss) {
        val url = posterData.optString("url")
        if (TextUtils.isEmpty(url)) {
            dismiss.onDismiss()
            onFallback?.invoke()
            return
        }
        val dialog = object : RendaVelDialog(activity, R.layout.common_ad_poster) {}
        dialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ad_poster) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader().displayImage(url, view)
                view.setOnClickListener {
                    val route = posterData.optString("route")
                    if (!TextUtils.isEmpty(route)) {
                        RouterConstants.openRoute(activity, route)
                    }
                    dialog?.dismiss(true)
                }
            }
        })
        dialog.setOnByDialogDismissListener { dismiss.onDismiss() }
        dialog.setCancelableOutSide(true)
        dialog.show()
    }
}

/** What the star-coin service's animated ad dialog is handed: the ad and the fallback. */
internal class PopUpStarCoinCallback(val item: AdvertiseData, val onFallback: (() -> Unit)?) :
    com.obvalia.talk.baseservice.service.StarCoinService.DynamicAdCallback
