package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A query list shown in a ListView; reaching the end asks the list for its next page. An empty
 * hint, when set, shows in place of the rows while there are none.
 */
public class QueryListView extends QueryViewBase<ListView> {

    private final TextView emptyView;

    public QueryListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        // The pull-to-refresh header is the list's first row, so the first item sits at position 1.
        getRefreshableView().addHeaderView(new View(context), null, false);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLoadMoreOnLastItemVisible(true);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLastItemVisible();
                }
            }
        });
    }

    /** Starts the list over: first row on top, no empty hint until the next query ends. */
    public void init() {
        emptyView.setVisibility(View.GONE);
        getRefreshableView().setSelection(0);
    }

    @Override
    protected void setRowsAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** color is a colour value. */
    public void setEmptyHint(String hint, int color) {
        emptyView.setText(hint);
        emptyView.setTextColor(color);
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String msg) {
        super.onQueryFinish(success, isRefresh, msg);
        ListAdapter adapter = getRefreshableView().getAdapter();
        boolean empty = adapter == null || adapter.getCount() == getRefreshableView().getHeaderViewsCount();
        emptyView.setVisibility(empty && emptyView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
