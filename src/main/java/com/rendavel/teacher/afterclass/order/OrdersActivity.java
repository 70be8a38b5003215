/*
 * Lists orders, optionally for one owner id taken from the launch intent, and shows an order's
 * voice recording in a controller laid over the list. initData builds the MyOrderList before
 * initViews wires it to OrderAdapter and the query list. The last URL shown is kept in a static
 * field so that a new instance can reopen the controller while the shared VoicePlayer is still on
 * that URL. Delete events remove an order locally, while commit events, publish events and every
 * resume reload the list.
 */
package com.rendavel.teacher.afterclass.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;

import com.alvevel.reading.product.model.EventType;
import com.rendavel.rating.model.Order;
import com.rendavel.teacher.afterclass.R;
import com.rendavel.teacher.afterclass.databinding.ActivityOrdersBinding;
import com.rendavel.teacher.afterclass.order.model.MyOrderList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.Event;

public class OrdersActivity extends BaseBindingActivity<RendaVelViewModel, ActivityOrdersBinding> {

    private MyOrderList orderList;
    /**
     * Static so that it outlives this activity instance and can be read again by the next one in
     * initViews.
     */
    private static String currentVoiceUrl = "";

    private void showVoicePlayer(String voiceUrl) {
        mBindingView.voicePlayController.setVisibility(View.VISIBLE);
        mBindingView.voicePlayController.setData(voiceUrl);
        currentVoiceUrl = voiceUrl;
    }

    public static void launch(Context context, long ownerId) {
        Intent intent = new Intent(context, OrdersActivity.class);
        intent.putExtra("owner_id", ownerId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected boolean initData() {
        // -1 means no owner id was given, so an explicit ownerId of -1 is treated the same as a
        // missing extra.
        long id = getIntent().getLongExtra("owner_id", -1);
        if (id == -1) {
            orderList = new MyOrderList(0);
        } else {
            orderList = new MyOrderList(0, id);
        }
        return true;
    }

    @Override
    protected void initViews() {
        // The lambda acts as the OrderRecordStartListener, so an item's start request shows the
        // controller with that item's URL.
        BaseListAdapter<Order> adapter = new OrderAdapter(this, orderList, voiceUrl -> showVoicePlayer(voiceUrl));
        adapter.setAnalyticsEvent("order_list", "点击_待评分");
        mBindingView.queryListView.setLoaderAdapter(orderList, adapter);
        // Restores the controller only when the player's URL is non-empty and equals the one last
        // shown here. The empty check runs first, so the initial empty currentVoiceUrl never
        // matches.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().getPlayingUrl()) && VoicePlayer.getInstance().getPlayingUrl().equals(currentVoiceUrl)) {
            mBindingView.voicePlayController.setVisibility(View.VISIBLE);
            mBindingView.voicePlayController.setData(currentVoiceUrl);
        }

        // Global and overseas builds are mutually exclusive here. The domestic check below is
        // separate and can apply alongside either.
        if (BaseApp.isGlobalBuild()) {
            mBindingView.queryListView.setEmptyHint(getString(R.string.X), ResourcesUtils.getColor(this, R.color.j));
        } else if (BaseApp.isOverseasBuild()) {
            mBindingView.queryListView.setEmptyHint(getString(R.string.r), ResourcesUtils.getColor(this, R.color.j));
        }
        if (BaseApp.isDomesticBuild()) {
            // Casts on the assumption that the controller sits in a FrameLayout, and adjusts
            // margins only when the params exist.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBindingView.voicePlayController.getLayoutParams();
            if (params != null) {
                params.leftMargin = (int)ResourcesUtils.getDimension(this, R.dimen.c);
                params.rightMargin = (int)ResourcesUtils.getDimension(this, R.dimen.c);
                params.bottomMargin = (int)ResourcesUtils.getDimension(this, R.dimen.a);
            }
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // A delete drops the order from the local list without a reload, and a null payload is
        // ignored.
        if (OrderEventType.kDelete == event.getType()) {
            Order order = (Order) event.getData();
            if (order != null) {
                orderList.removeOrder(order);
            }
        } else if (OrderEventType.kCommit == event.getType() || EventType.kEventPublishSuccess == event.getType()) {
            mBindingView.queryListView.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground.
        mBindingView.queryListView.refresh();
    }
}
