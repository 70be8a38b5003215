/*
 * Turns a list of orders into item views. It creates an OrderItemHolder for each new view and
 * rebinds it when the view is reused. Each holder gets the adapter's analytics id and label when
 * it is created, and it receives the record start listener on every bind.
 */
package com.rendavel.teacher.afterclass.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelStoreOwner;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.rendavel.rating.model.Order;

public class OrderAdapter extends BaseListAdapter<Order> {
    private OrderRecordStartListener recordStartListener;
    private ViewModelStoreOwner viewModelStoreOwner;
    /**
     * With this constructor, the listener and the ViewModelStoreOwner stay null and are passed to
     * holders as null.
     */
    public OrderAdapter(Context context, BaseList<? extends Order> list) {
        super(context, list);
    }

    public OrderAdapter(Context context, BaseList<? extends Order> list, OrderRecordStartListener recordStartListener){
        this(context,list);
        this.recordStartListener = recordStartListener;
    }

    public OrderAdapter(Context context, BaseList<? extends Order> list, ViewModelStoreOwner viewModelStoreOwner, OrderRecordStartListener listener) {
        this(context, list);
        this.recordStartListener = listener;
        this.viewModelStoreOwner = viewModelStoreOwner;
    }

    @Override
    protected View getItemView(int pos, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if (null != convertView) {
            // A recycled view is expected to carry its holder as its tag, so no new holder is
            // created for it.
            holder = (OrderItemHolder) convertView.getTag();
        } else {
            holder = new OrderItemHolder(mContext, viewModelStoreOwner, mEventId,mEventLabel);
        }

        Order order = mList.itemAt(pos);
        holder.bind(order);
        // Set after bind for both reused and new holders, so each holder ends up with this
        // adapter's listener.
        holder.setStartListener(recordStartListener);

        return holder.getRootView();
    }
}
