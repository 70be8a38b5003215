package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * A query list shown in a pullable view: a pull down (or refresh()) loads the list again, and
 * when load-more is on, reaching the last row asks the list for its next page.
 */
public abstract class QueryViewBase<T extends View> extends PullToRefreshBase<T>
        implements IQueryList.OnQueryFinishListener {

    private XCQueryList<?> queryList;
    private boolean loadMoreOnLastItemVisible;
    private boolean querying;

    protected QueryViewBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs, refreshableView);
    }

    /** Shows the rows of adapter in the refreshable view. */
    protected abstract void setRowsAdapter(ListAdapter adapter);

    /** Shows list through adapter and follows the list's queries; the list is not queried yet. */
    public void setLoaderAdapter(XCQueryList<?> list, ListAdapter adapter) {
        if (queryList != null) {
            queryList.unregisterOnQueryFinishedListener(this);
        }
        queryList = list;
        if (list != null) {
            list.registerOnQueryFinishListener(this);
        }
        setRowsAdapter(adapter);
    }

    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        loadMoreOnLastItemVisible = loadMore;
    }

    /** Loads the list from its first page. */
    public void refresh() {
        if (queryList == null) {
            return;
        }
        querying = true;
        showRefreshing();
        queryList.refresh();
    }

    @Override
    protected void onPullDown() {
        refresh();
        super.onPullDown();
    }

    @Override
    protected void onPullUp() {
        if (queryList != null && queryList.hasMore() && !querying) {
            querying = true;
            queryList.queryMore();
        } else if (queryList != null) {
            onRefreshComplete();
        }
        super.onPullUp();
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String msg) {
        querying = false;
        onRefreshComplete();
    }

    /** Called by subclasses when their last row comes on screen. */
    protected void onLastItemVisible() {
        if (loadMoreOnLastItemVisible && !querying && queryList != null && queryList.hasMore()) {
            querying = true;
            queryList.queryMore();
        }
    }
}
