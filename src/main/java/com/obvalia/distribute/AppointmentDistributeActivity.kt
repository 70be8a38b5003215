/*
 * Shows a pull-to-refresh expandable list of distribution groups and lets the user accept one
 * entry or reject a whole group through a confirmation dialog. The view model's distributeGroups
 * LiveData feeds the adapter, and its cooldownTime LiveData sets the day count shown when
 * rejecting. The adapter calls back into this activity through toggleGroup, onAccept and onReject.
 * Each dialog then hands the ids to the view model, whose result message is shown as a toast.
 */
package com.obvalia.distribute

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.distribute.AppointmentDistributeExpandableAdapter.Companion.DistributeHandler
import com.obvalia.distribute.AppointmentDistributeExpandableAdapter.Companion.OnGroupClickListener
import com.obvalia.distribute.databinding.DistributeActivityDistributeCenterBinding
import com.obvalia.distribute.dialog.DistributeHandleDialog
import com.obvalia.distribute.viewmodel.DistributeViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.RendaVelClassicsHeader

@Route(path = "/distribute/activity/center", name = "老师派单")
class AppointmentDistributeActivity : BaseBindingActivity<DistributeViewModel, DistributeActivityDistributeCenterBinding>(), OnGroupClickListener,
    DistributeHandler {

    /**
     * Null until initViews builds it, and the list observer uses a safe call, so a list that
     * arrives before then is not passed on.
     */
    private var adapter: AppointmentDistributeExpandableAdapter? = null
    /**
     * Latest cooldown from the view model in seconds; it stays 0 until one arrives and is 0 when
     * the value is null, and onReject divides it into whole days.
     */
    private var leadTimeSeconds = 0

    override fun getLayoutResId(): Int {
        return R.layout.distribute_activity_distribute_center
    }

    override fun initObserver() {
        mViewModel.cooldownTime.observe(this) { integer -> leadTimeSeconds = integer ?: 0 }
        // Null lists are ignored. A non-null list, even an empty one, ends the refresh animation,
        // replaces the adapter data and opens the first group, and the tip text shows only when
        // there are no groups.
        mViewModel.distributeGroups.observe(this) { list ->
            if (list != null) {
                mBindingView.refreshLayout.finishRefresh()
                adapter?.setDistributeGroups(list)
                mBindingView.expandableList.expandGroup(0)
                if (list.isEmpty()) {
                    mBindingView.tipText.visibility = View.VISIBLE
                } else {
                    mBindingView.tipText.visibility = View.GONE
                }
            }
        }
    }

    override fun initViews() {
        mBindingView.refreshLayout.setRefreshHeader(RendaVelClassicsHeader(this))

        adapter = AppointmentDistributeExpandableAdapter(this, this, this)
        mBindingView.expandableList.setAdapter(adapter)

        // Starts the first load; results arrive through the distributeGroups observer, and the
        // message string given to the callback is shown as a toast.
        mViewModel.fetchList { reason -> RendavelToastUtils.showToast(reason) }
    }

    override fun registerListeners() {
        // Groups are toggled through the count view, so list clicks are only tracked and consumed
        mBindingView.expandableList.setOnGroupClickListener { parent, v, groupPosition, id ->
            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition)
            true
        }

        // Child clicks are likewise only tracked and consumed; the buttons and avatar inside each
        // row get their own listeners from the adapter.
        mBindingView.expandableList.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition)
            true
        }

        // When this callback fires it stops the refresh indicator itself; otherwise the
        // distributeGroups observer stops it once a non-null list arrives.
        mBindingView.refreshLayout.setOnRefreshListener { refreshLayout ->
            mViewModel.fetchList { s ->
                mBindingView.refreshLayout.finishRefresh()
                RendavelToastUtils.showToast(s)
            }
        }
    }

    /**
     * Called from the adapter's count view because default group clicks are consumed; it flips the
     * group between expanded and collapsed.
     */
    override fun toggleGroup(groupPosition: Int) {
        if (mBindingView.expandableList.isGroupExpanded(groupPosition)) {
            mBindingView.expandableList.collapseGroup(groupPosition)
        } else {
            mBindingView.expandableList.expandGroup(groupPosition)
        }
    }

    /**
     * Confirms accepting one entry with a count of 0. Accept runs only when the listener's cancel
     * argument is true, and the checked flag is ignored here.
     */
    override fun onAccept(distributeId: Long) {
        DistributeHandleDialog(this)
            .setTitle(getString(R.string.distribute_handle_accept_title))
            .setCount(0)
            .setListener(object : DistributeHandleDialog.Companion.OnClickListener {
                override fun onClick(cancel: Boolean, checked: Boolean) {
                    if (cancel) {
                        mViewModel.accept(distributeId) { s ->
                            RendavelToastUtils.showToast(s)
                        }
                    }
                }
            })
            .show()
    }

    /**
     * Confirms rejecting all entries of a group, with the group's time label in the title. The
     * count is the cooldown in whole days: 200000 seconds gives 200000 / 3600 = 55, then 55 / 24 =
     * 2. Reject runs only when cancel is true, and checked is passed on.
     */
    override fun onReject(distributeIDs: ArrayList<Long>, time: String) {
        DistributeHandleDialog(this)
            .setTitle(getString(R.string.distribute_handle_reject_title, time))
            .setCount(leadTimeSeconds / 3600 / 24)
            .setListener(object : DistributeHandleDialog.Companion.OnClickListener {
                override fun onClick(cancel: Boolean, checked: Boolean) {
                    if (cancel) {
                        mViewModel.reject(distributeIDs, checked) { s ->
                            RendavelToastUtils.showToast(s)
                        }
                    }
                }
            })
            .show()
    }
}
