/*
 * Draws each category row as a title with a one-pixel divider under it. Rows are recycled through
 * a ViewHolder kept in the view tag. The divider layout is set again on every bind, so a recycled
 * row never keeps the full-width style of the last row.
 */
package com.obvalia.live.anchor.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.live.anchor.R;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.utils.AndroidPlatformUtil;

public class LiveCategoryAdapter extends BaseListAdapter<DirectBroadcastingCategory> {

    private final LayoutInflater inflater;

    LiveCategoryAdapter(Context context,
                        BaseList<? extends DirectBroadcastingCategory> items) {
        super(context, items);
        inflater = LayoutInflater.from(mContext);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int index, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated without a parent and caches its views in the tag; a recycled row
        // reuses them.
        if (v == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_live_category, null);
            viewHolder.titleView = view.findViewById(R.id.tvTitle);
            viewHolder.dividerView = view.findViewById(R.id.vDivider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
            view = v;
        }

        DirectBroadcastingCategory item = (DirectBroadcastingCategory) getItem(index);
        viewHolder.titleView.setText(item.getTitle());

        // The last row's divider spans the full width
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        // Every row except the last gets 15 dp side insets; with 3 items, indexes 0 and 1 are
        // inset and index 2 spans edge to edge.
        if (index != getCount() - 1) {
            llp.setMargins(AndroidPlatformUtil.dpToPx(15, mContext), 0,
                    AndroidPlatformUtil.dpToPx(15, mContext), 0);
        }
        viewHolder.dividerView.setLayoutParams(llp);
        return view;
    }

    private static class ViewHolder {
        private TextView titleView;
        private View dividerView;
    }
}
