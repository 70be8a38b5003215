/*
 * Closes the dialog when the view with the given id is tapped, for any View type rather than only
 * images, and reports each tap to the click tracker.
 */
package cn.obvalia.common.advertise.dialog

import android.view.View
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class OfficialWeChatDilaogDismissHolder(viewId: Int) : RendaVelDialog.Companion.ViewHolder<View>(viewId) {
    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            onCloseClick(dialog, it)
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(dialog: RendaVelDialog?, view: View) {
        dialog?.dismiss(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
