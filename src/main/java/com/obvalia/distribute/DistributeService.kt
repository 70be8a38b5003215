/*
 * When the service starts with an activity, it registers a listener on the emergency appointment
 * manager that turns the manager's events into popups. The listener is removed when a
 * lifecycle-aware activity is destroyed. For each event, it first asks the classroom service (if
 * one can be routed to) whether the user is in a classroom, and that answer sets the addQueue flag
 * passed to the popup manager. Distribute events reuse the open distribute dialog if there is one,
 * while three-hour appointment events always add a new popup.
 */
package com.obvalia.distribute

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.distribute.dialog.DistributeDialog
import com.obvalia.distribute.dialog.EmergencyAppointmentDialog
import com.obvalia.distribute.model.EmergencyAppointment
import com.obvalia.distribute.model.EmergencyAppointmentManager
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseservice.span.SpanUtils

@Route(path = "/distribute/service/listener")
class DistributeService : RendaVelProvider() {
    override fun parseData(param: Param) {}

    /**
     * A null activity skips registration but still returns a successful result.
     */
    override fun startService(activity: Activity?): RouteResult {
        activity?.let{
            initEmergencyManager(it)
        }
        return RouteResult(true)
    }

    private fun initEmergencyManager(activity: Activity) {
        val onEmergencyAppointment = object : EmergencyAppointmentManager.OnEmergencyAppointment {
            // Resolved once per registration through the router. When no classroom service is
            // available this is null, and both callbacks take the addQueue = true path.
            private val classRoomService =
                ARouter.getInstance().build("/classroom/service/classroom").navigation() as? ClassRoomService

            override fun onDistribute(title: String?, content: String?, highlight: String?) {
                if (classRoomService == null) {
                    showDistributeDialog(true, activity, title, content, highlight)
                } else {
                    classRoomService.checkInClassRoom {
                        // The flag is inverted: inside a classroom the popup is added with
                        // addQueue false, and outside it with true.
                        showDistributeDialog(it.not(), activity, title, content, highlight)
                    }
                }
            }

            override fun onThreeHourAppointment(item: EmergencyAppointment?) {
                if (classRoomService == null) {
                    showEmergencyAppointmentDialog(true, activity, item)
                } else {
                    classRoomService.checkInClassRoom {
                        showEmergencyAppointmentDialog(it.not(), activity, item)
                    }
                }
            }

        }
        EmergencyAppointmentManager.instance().registerOnEmergencyAppointment(onEmergencyAppointment)
        // Activities that are not lifecycle owners get no observer, so their listener stays
        // registered with the manager.
        if (activity is LifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.addObserver(object : DefaultLifecycleObserver {
                // Stop listening once the activity is destroyed
                override fun onDestroy(owner: LifecycleOwner) {
                    EmergencyAppointmentManager.instance().unregisterOnEmergencyAppointment(onEmergencyAppointment)
                }
            })
        }
    }

    private fun showDistributeDialog(addQueue: Boolean, activity: Activity, title: String?, content: String?, highlight: String?) {
        val distributeDialog = DistributeDialog.getInstance()
        // Colors the first case-sensitive match of highlight in content. For example, content "Go
        // now" with highlight "now" colors 3 characters from index 3. Both values must be non-null
        // here, or the !! operator throws.
        val targetContent = SpanUtils.getColoredText(content!!.indexOf(highlight!!, 0, false), highlight.length, content, ResourcesUtils.getColor(activity, R.color.c_ff5532))
        // An open dialog only has its text swapped, so a second event while it is showing adds no
        // new popup.
        if (distributeDialog != null) {
            distributeDialog.updateText(title, targetContent)
        } else {
            // The popup listener is dismissed when the dialog closes, or when no dialog could be
            // created.
            PopupManager.getInstance().addPopup(addQueue, 201) { dialogActivity, listener ->
                DistributeDialog.getOrCreate(dialogActivity) {
                    listener.onDismiss()
                }?.also {
                    it.updateText(title, targetContent)
                    it.show()
                } ?: run {
                    listener.onDismiss()
                }
            }
        }
    }

    private fun showEmergencyAppointmentDialog(addQueue: Boolean, activity: Activity, item: EmergencyAppointment?) {
        // Unlike the distribute path, no existing dialog is checked, so each event adds its own
        // popup. The popup listener is passed on to the dialog.
        PopupManager.getInstance().addPopup(addQueue, 201) { dialogActivity, listener ->
            EmergencyAppointmentDialog.show5(dialogActivity, item, true, listener) { }
        }
    }
}
