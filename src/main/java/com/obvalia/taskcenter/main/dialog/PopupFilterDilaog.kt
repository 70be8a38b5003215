/*
 * Builds a filter popup and shows it at once. Its action sheet sits at given margins and offers
 * single-choice items, with at most one entry preselected. Picking an item reports listenerIndex
 * and the chosen id to the listener, then closes the dialog. Tapping the background also closes
 * it. All of this runs in init: the view holders for the sheet and the background are registered,
 * cancel behavior and the dismiss listener are set, and show is called last, so everything is in
 * place before the dialog appears.
 */
package com.obvalia.taskcenter.main.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.taskcenter.R
import com.obvalia.utils.dialog.IDialog

class PopupFilterDilaog(activity: Activity,
                                                      marginLeft: Int, marginTop: Int,
                                                      offset : Int, listenerIndex: Int,
                                                      selectedIndex: Int,
                                                      items: ArrayList<PopUpActionSheet.PopupItem>,
                                                      listener: OnPopupItemSelectedListener?,
                                                      dismissListener : IDialog.OnDismissListener?)
    : RendaVelDialog(activity, R.layout.dialog_popup_filter) {

    init {
        addViewHolder(object : ViewHolder<PopUpActionSheet>(R.id.popup_action_sheet) {
            override fun onGetView(dialog: RendaVelDialog?, view: PopUpActionSheet) {

                // A negative selectedIndex starts with nothing selected; for example, -1 gives an
                // empty list and 2 gives [2].
                view.setSelectedItems(if (selectedIndex >= 0) arrayListOf(selectedIndex) else arrayListOf(),
                        ResourcesUtils.getColor(activity, R.color.popup_item_selected))

                view.setMultiSelectable(false)
                view.setCancelVisible(false)
                view.setItems(items, object : PopUpActionSheet.OnPopupActionSheetItem {
                    override fun onItemsSelected(ids: ArrayList<Int>) {
                        // An empty selection is ignored, and the popup stays open.
                        if (ids.isEmpty()) {
                            return
                        }
                        // Only the first id is reported, which fits the single-select mode set
                        // above.
                        listener?.onItemSelected(listenerIndex, ids[0])
                        dismiss(true)
                    }
                })
                // The margins are written into the sheet's existing layout params object, so the
                // cast requires the sheet's parent to be a ConstraintLayout.
                var params = view.layoutParams as ConstraintLayout.LayoutParams
                params.leftMargin = marginLeft
                params.topMargin = marginTop
                view.setItemGravity(0, Gravity.CENTER, offset)
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.popup_background) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener(object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        // The dialog argument is nullable, so nothing is dismissed when it is
                        // null.
                        dialog?.dismiss(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            }
        })

        setCancelAble(true)
        setCancelableOutSide(true)
        windowBackgroundP = 0f
        setOnByDialogDismissListener(dismissListener)
        show()
    }

    /**
     * index is the listenerIndex given to the constructor, and selectedItemId is the first id
     * selected in the sheet.
     */
    interface OnPopupItemSelectedListener {
        fun onItemSelected(index: Int, selectedItemId: Int)
    }
}
