/*
 * Builds an ad dialog on the common_ad_dialog layout whose animation view is set up by a
 * CommonAdDialogViewHolder filled with the activity, this dialog and the ad's url, route and size.
 */
package cn.obvalia.common.advertise.dialog

import android.app.Activity
import cn.obvalia.common.advertise.R
import com.airbnb.lottie.LottieAnimationView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * An animated ad: the Lottie animation at animationUrl, width x height dp; a tap opens route.
 */
internal class CommonAdDialog(
    activity: Activity, animationUrl: String, route: String, width: Int, height: Int
) : RendaVelDialog(activity, R.layout.common_ad_dialog) {
    init {
        val holder = CommonAdDialogViewHolder()
        holder.activity = activity
        holder.dialog = this
        holder.animationUrl = animationUrl
        holder.route = route
        holder.width = width
        holder.height = height
        addViewHolder(holder)
        // The holder is registered on its own and is also handed the LottieAnimationView found
        // under ad_animation, so its onGetView runs with that view.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(R.id.ad_animation) {
            override fun onGetView(dialog: RendaVelDialog?, view: LottieAnimationView) {
                holder.onGetView(dialog, view)
            }
        })
        setCancelAble(true)
    }
}
