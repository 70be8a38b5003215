/*
 * Clears the view's click listener; Android still marks the view clickable, so it swallows taps.
 */
package cn.obvalia.common.advertise.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class OfficialWeChatDilaogEmptyHolder(id: Int) : RendaVelDialog.Companion.ViewHolder<View>(id) {
    override fun onGetView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener(null)
    }

}
