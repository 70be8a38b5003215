/*
 * Shows a call-status banner while a call session is active, for activities built on this base.
 * getBaseViews looks up the call manager service by route and, where immersion is supported, moves
 * the banner below the status bar. registerListeners and session-update events refresh the banner,
 * and tapping it opens the call page. Subclasses must pass the banner through setCallStatusView
 * before getBaseViews and registerListeners run, or it gets no margin, initial status or click
 * listener.
 */
package com.rendavel.main.servicer.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.servicer.R
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseCallActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    BaseBindingActivity<VM, DB>() {
    private var callStatusView: TextView? = null

    protected fun setCallStatusView(callStatusView: TextView?) {
        this.callStatusView = callStatusView
    }

    private var callManagerService: CallManagerService? = null
    override fun getBaseViews() {
        super.getBaseViews()

        // The safe cast yields null if the route resolves to another type, and every later use is
        // null-safe, so the banner is then never updated.
        callManagerService = ARouter.getInstance()
            .build("/freetalk/service/call/manager")
            .navigation() as? CallManagerService

        // 沉浸式状态栏下，通话状态栏下移状态栏的高度
        if (ImmersionUtil.isSupportImmersion()) {
            val statusBarHeight: Int =
                AndroidPlatformUtil.getStatusBarHeight(activity)
            // Only MarginLayoutParams can carry a top margin, so any other layout params leave the
            // banner where it is.
            val lp =
                callStatusView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                lp.topMargin = statusBarHeight
            }
        }
    }

    override fun onEventMainThread(event: Event) {
        // A null service or a non-session event goes to the base handler, while session updates
        // stop here and never reach super.
        if (callManagerService?.isSessionUpdateEvent(event) != true) {
            super.onEventMainThread(event)
            return
        }

        if (callStatusView != null) {
            updateCallStatus()
        }
    }

    override fun registerListeners() {
        super.registerListeners()
        if (callStatusView != null) {
            updateCallStatus()
            callStatusView?.setOnClickListener { v: View? ->
                callManagerService
                    ?.openCallPage(activity)
            }
        }
    }

    private fun updateCallStatus() {
        val currentCall = callManagerService?.getCurrentSession()
        // With no current session the banner is hidden. Otherwise one of two strings is shown,
        // depending on whether the call is outgoing.
        if (currentCall == null) {
            callStatusView?.setVisibility(View.GONE)
        } else {
            callStatusView?.setVisibility(View.VISIBLE)
            if (callManagerService?.isCallingOut(currentCall) == true) {
                callStatusView?.text = this.getString(R.string.a)
            } else {
                callStatusView?.text = this.getString(R.string.b)
            }
        }
    }

    override fun supportDataBinding(): Boolean {
        return false
    }
}
