/*
 * Wraps a HeaderGridView in the pullable query view and passes the adapter straight to the grid.
 * The grid's scroll listener calls onLastItemVisible whenever the last item is on screen.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import cn.cydevex.ui.widget.list.HeaderGridView;

/** A query list shown in a grid; columns and gaps are set on getRefreshableView(). */
public class QueryGridView extends QueryViewBase<HeaderGridView> {

    public QueryGridView(Context context, AttributeSet attrs) {
        super(context, attrs, new HeaderGridView(context, null));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the visible window reaches the end: with 20 items, first 14 and 6
                // visible, 20 >= 20. An empty grid never asks for more. Load-more stays off here
                // unless setLoadMoreOnLastItemVisible(true) is called.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLastItemVisible();
                }
            }
        });
    }

    @Override
    protected void setRowsAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
