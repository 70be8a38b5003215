/*
 * Wraps a GridRecycleView in the pullable query view and passes a ListAdapter to it. After each
 * scroll, when the grid can't scroll further down, it calls onLastItemVisible.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

/** A query list shown as a grid; columns and gaps are set on getRefreshableView(). */
public class QueryGridView2 extends QueryViewBase<GridRecycleView> {

    public QueryGridView2(Context context, AttributeSet attrs) {
        super(context, attrs, new GridRecycleView(context, null));
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // False at the bottom, and also when all rows fit on screen. RecyclerView calls
                // onScrolled after a layout too, so a short first page can ask for the next one.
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
}
