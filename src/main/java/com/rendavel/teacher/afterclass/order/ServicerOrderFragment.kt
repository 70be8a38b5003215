/*
 * Shows one filtered order list, fed by a MyOrderList loader built from the filter argument and
 * drawn by OrderAdapter. The view model is requested with the host activity as owner when one is
 * attached, and falls back to the fragment otherwise. An order arriving on firstOrder is passed to
 * the list, which may report its row position; that row then slides out before the order is
 * removed. Delete events remove orders at once, and an order seen on selectedOrder is re-fetched
 * on the next resume.
 */
package com.rendavel.teacher.afterclass.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import cn.cydevex.ResourcesUtils
import com.rendavel.rating.model.Order
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.databinding.ViewServicerOrderFragmentBinding
import com.rendavel.teacher.afterclass.order.model.MyOrderList
import com.rendavel.teacher.afterclass.order.viewmodel.OrderViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.Event

/**
 * @description: 邦师订单列表页面
 */
class ServicerOrderFragment : BaseFragment<ViewServicerOrderFragmentBinding>() {

    companion object {
        fun newInstance(filterSource: Int): ServicerOrderFragment {
            val fragment = ServicerOrderFragment()
            val bundle = Bundle()
            bundle.putSerializable("filter", filterSource)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Kept in the companion, so it is shared by every instance and outlives a recreated
         * fragment's views.
         */
        private var selectedVoiceTag = ""
    }

    private val orderViewModel: OrderViewModel by lazy {
        RendaVelViewModel.getViewModel<OrderViewModel>(
            BaseApp.getApplication(),
            activity ?: this,
            OrderViewModel::class.java,
            activity ?: this
        )
    }

    private var orderList: MyOrderList? = null
    private var filter = 0
    private var adapter: OrderAdapter? = null
    private var pendingOrder: Order? = null
    private fun onOrderUpdated(order: Order?) {
        // Does nothing until initData has built the list.
        if (orderList != null) orderList!!.updateOrder(
            filter,
            order
        ) { position: Int -> onOrderPositionUpdated(order, position) }
    }

    private fun onOrderPositionUpdated(order: Order?, position: Int) {
        // Returns early when the list view or its first visible position is missing.
        val curPosition: Int = (dataBindingView.queryListView.refreshableView as ListView?)?.firstVisiblePosition
            ?: return
        // Maps the adapter position to a child index relative to the first visible row, plus one.
        // For example, position 5 with first visible 3 gives child 3. Off-screen rows give a null
        // child, and no animation follows.
        val view = (dataBindingView.queryListView.refreshableView as ListView?)?.
        getChildAt(position - curPosition + 1)
        animateRowRemoval(view, order!!)
    }

    private fun animateRowRemoval(view: View?, order: Order) {
        if (view == null) {
            return
        }
        // Slides the row right by its own width over 500 ms, with a single run.
        val animator = ValueAnimator.ofFloat(0f, view.width.toFloat())
        animator.setDuration(500)
        animator.setRepeatCount(0)
        animator.setRepeatMode(ValueAnimator.RESTART)
        animator.addUpdateListener { animation -> view.translationX = animation.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Resets the offset before removal so the list view does not keep the row shifted.
                view.translationX = 0f
                orderList?.removeOrder(order)
            }
        })
        animator.start()
    }

    override fun getLayoutResId(): Int = R.layout.view_servicer_order_fragment

    override fun initData(): Boolean {
        // Falls back to 0 when no arguments are set.
        filter = arguments?.getInt("filter") ?: 0
        orderList = MyOrderList(filter)
        return super.initData()
    }

    override fun initViews() {
        dataBindingView.queryListView.setEmptyHint(getString(R.string.servicer_order_empty_tip), ResourcesUtils.getColor(
            activity,
            R.color.servicer_order_empty_tip_text
        ))
        adapter =
            OrderAdapter(context, orderList, requireActivity(), object : OrderRecordStartListener {

                override fun onRecordStart(tag: String) {
                    UMAnalyticsHelper.reportEvent("Schedule_Kid_Page", "听录音")
                    dataBindingView.voicePlayController.visibility = View.VISIBLE
                    dataBindingView.voicePlayController.setData(tag)
                    // Remembers the tag so a recreated view can show the controller again for the
                    // same recording.
                    selectedVoiceTag = tag
                }
            })
        adapter!!.setAnalyticsEvent("order_list", "点击_待评分")
        dataBindingView.queryListView.setLoaderAdapter(orderList, adapter)
        dataBindingView.queryListView.refresh()
        // Shows the controller again only when the player is still playing the remembered tag.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().getPlayingUrl())
            && VoicePlayer.getInstance().getPlayingUrl() == selectedVoiceTag
        ) {
            dataBindingView.voicePlayController.visibility = View.VISIBLE
            dataBindingView.voicePlayController.setData(selectedVoiceTag)
        }
        // Observed with the activity as lifecycle owner, so the observer is tied to the activity
        // rather than to this fragment.
        orderViewModel.firstOrder.observe(requireActivity()) { item -> onOrderUpdated(item) }
        // The order is only stored here; fetching it waits until onResume.
        orderViewModel.selectedOrder.observe(this) { order -> pendingOrder = order }
    }

    override fun onEventMainThread(event: Event) {
        if (OrderEventType.kDelete == event.getType()) {
            val order = event.getData() as Order?
            if (order != null && orderList != null) {
                // Removes the order at once, without the slide animation used for updates.
                orderList!!.removeOrder(order)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingOrder != null) {
            // Cleared after fetching, so each selected order is fetched only once.
            orderViewModel.fetchOrder(pendingOrder!!.id())
            pendingOrder = null
        }
    }
}
