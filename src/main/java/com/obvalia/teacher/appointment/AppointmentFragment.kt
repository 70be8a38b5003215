/*
 * Shows a teacher's appointment list and reloads it when the screen resumes, when the user pulls
 * to refresh, or when a schedule event arrives. Each reload goes through the shared view model.
 * Its listLiveData observer copies the result into the list the pack adapter renders, toggles the
 * empty and trial-tips views, and stops the refresh animation. Companion helpers handle the
 * trial-tips link and the service-help alert, receiving the fragment or activity as an argument.
 * onActivityResult shows a toast for request 1000. For request 1002 it applies the chosen level to
 * the stored purchase and opens a course call.
 */
package com.obvalia.teacher.appointment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ui.widget.XCProgressHUD
import cn.ipalfish.im.chat.LocalIdCreator
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.Level
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.TradeService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.teacher.appointment.databinding.AppointmentFragmentMyAppointmentBinding
import com.obvalia.teacher.appointment.viewmodel.AppointmentViewModel
import com.obvalia.utils.Event

/**
 * 老师预约列表界面
 */
class AppointmentFragment : BaseFragment<AppointmentFragmentMyAppointmentBinding>() {
    private var localId = 0L
    /**
     * Resolved lazily on first use. When attached, the host activity is passed for both owner
     * arguments, and the fragment itself is used only when there is no activity.
     */
    private val viewModel: AppointmentViewModel by lazy {
        RendaVelViewModel.getViewModel(
            BaseApp.getApplication(),
            activity ?: this@AppointmentFragment,
            AppointmentViewModel::class.java,
            activity ?: this@AppointmentFragment
        )
    }
    /**
     * The adapter built in initViews holds this same instance, so list updates mutate it in place
     * with clear and addAll.
     */
    private var appointments = ObservableArrayList<Any>()

    /**
     * The request 1002 branch of onActivityResult runs only while this holds a value.
     */
    private var purchase: CoursePurchase? = null

    /**
     * Only starts the request; the result arrives later through the listLiveData observer set up
     * in initViews.
     */
    private fun loadAppointments() {
        viewModel.getTeacherAppointmentList()
    }

    companion object {
        fun newInstance(): AppointmentFragment {
            return AppointmentFragment()
        }

        /**
         * Logs the click, then opens the web page whose address is read from the online config
         * key.
         */
        private fun onTrialTipsClick(fragment: AppointmentFragment, view: View) {
            UMAnalyticsHelper.onEvent(
                "appointment_list",
                "click_trialtips"
            )

            RouterConstants
                .openWebUrl(
                    fragment.activity,
                    OnlineConfig.getInstance()
                        .getString("teacher_freetrial_tips_link"), Param()
                )
        }

        /**
         * Replaces the whole visible list. A result of three items leaves exactly those three and
         * hides the empty view, while an empty result leaves the list empty and shows it.
         * Trial-tips visibility follows the account setting whatever the list size. finishRefresh
         * runs on every update, including reloads started from onResume rather than a pull.
         */
        private fun onAppointmentListChanged(
            fragment: AppointmentFragment,
            list: ObservableArrayList<Any>
        ) {
            fragment.appointments.clear()

            if (list.size > 0) {
                fragment.dataBindingView.emptyView.visibility = View.GONE
                fragment.appointments.addAll(list)
            } else {
                fragment.dataBindingView.emptyView.visibility = View.VISIBLE
            }
            if (ServerAccountProfile.getInstance().isFreeTrialEnabled()) {
                fragment.dataBindingView.trialTipsView.visibility = View.VISIBLE
            } else {
                fragment.dataBindingView.trialTipsView.visibility = View.GONE
            }
            fragment.dataBindingView.refreshLayout.finishRefresh()

            UMAnalyticsHelper.onEvent(
                "my_reserve",
                "下啦刷新一次"
            )
        }

        /**
         * Does nothing while detached; the alert listener captures the activity so the result
         * handler does not need the fragment.
         */
        private fun onServiceHelpClick(fragment: AppointmentFragment, view: View) {
            fragment.activity?.let {
                SimpleAlert.Builder(it)
                    .setMessage(fragment.getString(R.string.ping_alert_message))
                    .setListener { status: SimpleAlert.SimpleAlertStatus? ->
                        onServiceAlertResult(
                            it, status
                        )
                    }
                    .setConfirmText(fragment.getString(R.string.ping_alert_confirm))
                    .setTitle(fragment.getString(R.string.ping_alert_title)).show()
            }
        }

        private fun onServiceAlertResult(
            activity: FragmentActivity,
            status: SimpleAlert.SimpleAlertStatus?
        ) {
            // Any other status, including null, just closes the alert.
            if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                XCProgressHUD.show(activity)
                RouterConstants
                    .openRoute(activity, "/rendavel_settings/service/ping")
            }
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.appointment_fragment_my_appointment

    override fun initViews() {
        // If the view is recreated with leftover items, a fresh list is made before the adapter is
        // built, so the new adapter starts empty until the observer fills it.
        if (appointments.size > 0) {
            appointments = ObservableArrayList<Any>()
        }

        dataBindingView.setLifecycleOwner(this@AppointmentFragment)

        // Requires an attached activity; the adapter is given the appointments list chosen just
        // above.
        val adapter = AppointmentListPackAdapter(
            activity!!,
            appointments
        )
        dataBindingView.rvAppointments.layoutManager = LinearLayoutManager(activity)
        dataBindingView.rvAppointments
            .addItemDecoration(GroupHeaderDecoration(activity!!))
        dataBindingView.rvAppointments.adapter = adapter

        // Only pull-to-refresh is used; load more is disabled, so onLoadMore stays empty.
        dataBindingView.refreshLayout.setEnableLoadMore(false)
        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                //... do nothing
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadAppointments()
            }
        })
        dataBindingView.titleRightView.visibility = View.GONE
        dataBindingView.tvTitle.text =
            getString(R.string.appointment_title)

        localId = LocalIdCreator.getInstance().nextId()
        dataBindingView.trialTipsView.setOnClickListener { onTrialTipsClick(this, it) }

        UMAnalyticsHelper.onEvent(
            "appointment_list",
            "enter_list"
        )
        // Observed with the view's lifecycle owner, so updates stop once the view is
        // destroyed.
        viewModel.listLiveData
            .observe(viewLifecycleOwner)
            { list ->
                onAppointmentListChanged(
                    this@AppointmentFragment, list
                )
            }
        dataBindingView.pingView.setOnClickListener { onServiceHelpClick(this, it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results can arrive after the host is gone, so the method returns before touching views
        // or routes.
        if (activity == null || activity!!.isDestroyed) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            // Request 1000 only shows a toast and logs an event; the list itself is reloaded by
            // the onResume that follows the result.
            if (requestCode == 1000) {
                RendavelToastUtils.showToast(getString(R.string.appointment_cancel_success))
                UMAnalyticsHelper.onEvent(
                    "cancel_reserve",
                    "我的预约界面成功取消"
                )
            }

            if (requestCode == 1002 && data != null && purchase != null) {
                val level: Level = data.getSerializableExtra("selected_level") as Level
                // The purchase is updated locally first because both the server update and the
                // call route read it.
                purchase!!.setLevelId(level.getId())

                // The service is looked up by route path and used only if it is a TradeService.
                // Its completion callback is empty, so the call route below opens without waiting
                // for the update.
                val service = ARouter.getInstance().build("/course/service/update/purchase/info").navigation()
                if (service is TradeService) {
                    service.updatePurchaseInfo(
                        purchase!!.getId(),
                        purchase!!.getCourseId(),
                        purchase!!.getBuyType(),
                        purchase!!.getCourseType().getValue(),
                        level.getId(),
                        purchase!!.getServicer().getId()
                    ) {

                    }
                }
                if (activity != null) {
                    val param = Param()
                    param.put("profile", ServicerProfile(purchase!!.getServicer()))
                    param.put("purchase", purchase)
                    param.put("callType", 3)
                    RouterConstants.openRoute(
                        mActivity!!,
                        "/freetalk/service/call/course",
                        param
                    )
                }
            }
        }
    }

    /**
     * Pairs with the enter event logged in initViews.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        UMAnalyticsHelper.onEvent(
            "appointment_list",
            "exit_list"
        )
    }

    override fun onEventMainThread(event: Event) {
        // Only these three schedule event types trigger a reload.
        if (AppointmentEventType.kScheduleApplySuccess == event.getType() || AppointmentEventType.kClearCurrentDay == event.getType() || AppointmentEventType.kClearAllDays == event.getType()) {
            loadAppointments()
        }
    }

    override fun onResume() {
        // Reloads on every resume, so returning from another screen refreshes the list.
        super.onResume()
        loadAppointments()
    }
}
