/*
 * Loads a Lottie animation from animationUrl, sizes it and loops it inside an ad dialog, and makes
 * the container a click target that opens route and closes the dialog. The four lateinit fields
 * must be set before getView or onGetView runs, or reading them throws
 * UninitializedPropertyAccessException. The animation arrives asynchronously, so applyComposition
 * runs later from the load task's listener.
 */
package cn.obvalia.common.advertise.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import me.jessyan.autosize.utils.AutoSizeUtils

internal class CommonAdDialogViewHolder : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(0) {
    lateinit var route: String
    lateinit var activity: Activity
    lateinit var dialog: CommonAdDialog
    lateinit var animationUrl: String
    var width: Int = 0
    var height: Int = 0

    @SensorsDataInstrumented
    private fun onContainerClick(route: String, activity: Activity, dialog: CommonAdDialog, view: View) {
        if (!TextUtils.isEmpty(route)) {
            RouterConstants.openRoute(activity, route)
        }
        // The dialog is dismissed whether or not a route was opened, so an empty route just closes
        // it.
        dialog.dismiss(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun getView(dialog: RendaVelDialog?, container: View) {
        // The fields are read at click time, and the dialog field is used rather than the dialog
        // argument.
        container.setOnClickListener { onContainerClick(route, activity, this.dialog, it) }
    }

    private fun applyComposition(
        loadingView: LottieAnimationView,
        width: Int,
        height: Int,
        activity: Activity,
        composition: LottieComposition
    ) {
        loadingView.setComposition(composition)
        val params = loadingView.layoutParams as ConstraintLayout.LayoutParams
        // The given size (in dp) is only applied when it fits into a 375x667 frame
        if (width <= 375 && height <= 667) {
            // For example, 300x500 dp is converted to pixels, while 400x300 fails the width check
            // and the layout keeps its own size.
            params.width = AutoSizeUtils.dp2px(activity, width.toFloat())
            params.height = AutoSizeUtils.dp2px(activity, height.toFloat())
        }
        // A repeat count of -1 loops the animation without end.
        loadingView.repeatCount = -1
        // Reassigning the params makes the view lay out again with the new size.
        loadingView.layoutParams = params
        loadingView.playAnimation()
    }

    override fun onGetView(dialog: RendaVelDialog?, loadingView: LottieAnimationView) {
        val task = LottieCompositionFactory.fromUrl(activity, animationUrl)
        task.addListener {
            applyComposition(loadingView, width, height, activity, it)
        }
    }
}
