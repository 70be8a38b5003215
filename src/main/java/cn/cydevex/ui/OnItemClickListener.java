package cn.cydevex.ui;

import android.view.View;

/** A tap on the row at position of a list shown through a {@link BaseListAdapter2}. */
public interface OnItemClickListener {
    void onItemClick(BaseListAdapter2<?, ?> adapter, View view, int position);
}
