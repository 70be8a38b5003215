/*
 * Builds the rows of a list of course purchases as plain text views, each showing the name of its
 * purchase's course. The class hands the list to BaseListAdapter and supplies only the row view.
 * configure returns the same adapter, so it can be chained after the constructor.
 */
package com.obvalia.course.buy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Rows of the courses another user bought: the course name.
 */
public class OtherPurchasedLessonAdapter extends BaseListAdapter<CoursePurchase> {
    public OtherPurchasedLessonAdapter(Context context, BaseList<? extends CoursePurchase> list, Channel channel) {
        super(context, list);
    }

    /** Returns this adapter, ready for its list. */
    public OtherPurchasedLessonAdapter configure() {
        return this;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is already a TextView, so one view serves many
        // positions. The padding is set again on every bind.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = AndroidPlatformUtil.dpToPx(10.0F, mContext);
        row.setPadding(padding, padding, padding, padding);
        CoursePurchase purchase = (CoursePurchase) getItem(position);
        // A purchase without a course shows an empty row instead of failing on null.
        row.setText(purchase.getCourse() == null ? "" : purchase.getCourse().getName());
        return row;
    }
}
