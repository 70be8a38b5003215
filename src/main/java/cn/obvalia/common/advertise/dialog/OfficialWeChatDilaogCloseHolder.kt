/*
 * Makes the ImageView with the given id close its dialog when tapped and reports the tap to the
 * click tracker; with a null dialog only the tap is reported.
 */
package cn.obvalia.common.advertise.dialog

import android.view.View
import android.widget.ImageView
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class OfficialWeChatDilaogCloseHolder(id: Int) : RendaVelDialog.Companion.ViewHolder<ImageView>(id) {
    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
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
