package com.obvalia.baselogic.popup.popuplist

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.popup.IPopupTypeJudge
import java.lang.ref.WeakReference

/**
 * Shows the app's popups one at a time. Each popup is a function that gets the page to show on and
 * an [OnDialogDismiss] it must call when closed; only then does the next one show. Queued popups
 * show by priority code, the lowest first, and in order of adding within one code.
 *
 * Popups show on the page in front, or on the attached page when none is; a page that is an
 * [IPopupTypeJudge] only gets the codes it accepts. A popup added with addQueue false skips the
 * queue: it shows at once, beside whatever is showing, and nothing waits for it. A popup that opens
 * another page instead of a dialog is over when its own page is in front again and has the window
 * focus, which a dialog still showing over the page keeps.
 */
class PopupManager private constructor() {

    private class Popup(
        val priority: Int,
        val order: Long,
        val show: (Activity, OnDialogDismiss) -> Unit
    )

    private val handler = Handler(Looper.getMainLooper())

    private val queue = ArrayList<Popup>()

    private var order = 0L

    private var current: Popup? = null

    private var currentActivity = WeakReference<Activity?>(null)

    /** Whether the showing popup's page went behind another page, of this app or of another. */
    private var currentLeft = false

    private var attached = WeakReference<Activity?>(null)

    /**
     * Makes [activity] the page popups show on when no page is in front, until [owner] is
     * destroyed.
     */
    fun attach(activity: Activity, owner: LifecycleOwner) {
        attached = WeakReference(activity)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (attached.get() === activity) {
                    attached = WeakReference(null)
                }
            }
        })
        runOnMain { showNextInternal() }
    }

    fun addPopup(priority: Int, popup: (Activity, OnDialogDismiss) -> Unit) {
        addPopup(true, priority, popup)
    }

    /**
     * Queues [popup]; with [addQueue] false it shows at once instead, outside the queue (it is
     * queued after all when no page can show it now).
     */
    fun addPopup(addQueue: Boolean, priority: Int, popup: (Activity, OnDialogDismiss) -> Unit) {
        runOnMain {
            val item = Popup(priority, order++, popup)
            val activity = if (addQueue) null else hostActivity()
            if (activity != null && (activity !is IPopupTypeJudge || activity.canShowPopup(priority))) {
                item.show(activity, OnDialogDismiss { })
            } else {
                queue.add(item)
                showNextInternal()
            }
        }
    }

    /**
     * Shows the next queued popup if none is showing, e.g. when a page resumes after the queue
     * had no page to show on.
     */
    fun showPending() {
        runOnMain { showNextInternal() }
    }

    /**
     * Notes that [activity] went behind another page, so a popup it shows that opened that page
     * ends when the activity is back in front.
     */
    fun onPagePaused(activity: Activity) {
        runOnMain {
            if (activity === currentActivity.get()) {
                currentLeft = true
            }
        }
    }

    /**
     * Ends the showing popup and shows the next queued one.
     */
    fun showNext() {
        runOnMain {
            current = null
            showNextInternal()
        }
    }

    private fun showNextInternal() {
        val showing = current
        if (showing != null) {
            // A popup whose page was destroyed went with it without telling, and one that opened
            // a page ends when its own page is back in front with no dialog over it.
            val front = RendaVelBaseActivity.getFrontActivity()
            val back = front != null && front === currentActivity.get() && currentLeft && front.hasWindowFocus()
            if (front != null && front !== currentActivity.get()) {
                currentLeft = true
            }
            if (!back && !RendaVelBaseActivity.isActivityDestroyed(currentActivity.get())) {
                return
            }
            current = null
        }
        val activity = hostActivity() ?: return
        val next = queue
            .filter { activity !is IPopupTypeJudge || activity.canShowPopup(it.priority) }
            .minWithOrNull(compareBy<Popup>({ it.priority }, { it.order })) ?: return
        queue.remove(next)
        current = next
        currentActivity = WeakReference(activity)
        currentLeft = false
        next.show(activity, object : OnDialogDismiss {
            private var dismissed = false

            override fun onDismiss() {
                runOnMain {
                    if (!dismissed) {
                        dismissed = true
                        if (current === next) {
                            current = null
                            showNextInternal()
                        }
                    }
                }
            }
        })
    }

    private fun hostActivity(): Activity? {
        val front = RendaVelBaseActivity.getFrontActivity()
        if (!RendaVelBaseActivity.isActivityDestroyed(front)) {
            return front
        }
        val activity = attached.get()
        return if (RendaVelBaseActivity.isActivityDestroyed(activity)) null else activity
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            handler.post(block)
        }
    }

    companion object {

        private val manager: PopupManager by lazy { PopupManager() }

        @JvmStatic
        fun getInstance(): PopupManager {
            return manager
        }
    }
}
