/*
 * Wraps a LinearRecycleView in the pullable query view and hands it the adapter and item clicks.
 * After each scroll, when the list can't scroll further down, it calls onLastItemVisible.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.OnItemClickListener;
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView;

/** A query list shown as a vertical list of rows. */
public class QueryListView2 extends QueryViewBase<LinearRecycleView> {

    public QueryListView2(Context context, AttributeSet attrs) {
        super(context, attrs, new LinearRecycleView(context, null));
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // True at the bottom or when all rows fit on screen. Nothing loads unless
                // setLoadMoreOnLastItemVisible(true) was called, since this view leaves load-more
                // off.
                if (!recyclerView.canScrollVertically(1)) {
                    onLastItemVisible();
                }
            }
        });
    }

    @Override
    protected void setRowsAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Scrolls back to the first row. */
    public void resetList() {
        // Jumps without animating. Unlike refresh(), it does not reload the list.
        getRefreshableView().scrollToPosition(0);
    }
}
