package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.OnItemClickListener;
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView;

/**
 * A query list shown in a recycle view: pulling the top of the rows down (or refresh()) loads the
 * list again, and when load-more is on, reaching the last row asks the list for its next page.
 * A spinner shows at the top while a refresh runs.
 */
public abstract class QueryRecycleView<V extends BaseRecycleView> extends FrameLayout
        implements IQueryList.OnQueryFinishListener {

    private final V refreshableView;
    private final ProgressBar refreshingView;
    private final int touchSlop;
    private final float pullThreshold;
    private XCQueryList<?> queryList;
    private boolean loadMoreOnLastItemVisible;
    private boolean querying;
    private float downY;
    private boolean pulling;

    protected QueryRecycleView(Context context, AttributeSet attrs, V refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshingView = new ProgressBar(context);
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = size / 2;
        refreshingView.setVisibility(View.GONE);
        addView(refreshingView, lp);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 64 * getResources().getDisplayMetrics().density;
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                queryMoreIfAtEnd();
            }
        });
    }

    public V getRefreshableView() {
        return refreshableView;
    }

    /** Shows list through adapter and follows the list's queries; the list is not queried yet. */
    public void setLoaderAdapter(XCQueryList<?> list, ListAdapter adapter) {
        if (queryList != null) {
            queryList.unregisterOnQueryFinishedListener(this);
        }
        queryList = list;
        if (list != null) {
            list.registerOnQueryFinishListener(this);
        }
        refreshableView.setAdapter(adapter);
    }

    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        loadMoreOnLastItemVisible = loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /** Loads the list from its first page. */
    public void refresh() {
        if (queryList == null) {
            return;
        }
        querying = true;
        refreshingView.setVisibility(View.VISIBLE);
        queryList.refresh();
    }

    /** Scrolls back to the first row and ends any pull in progress. */
    public void resetList() {
        pulling = false;
        refreshableView.setTranslationY(0);
        refreshableView.scrollToPosition(0);
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String msg) {
        querying = false;
        refreshingView.setVisibility(View.GONE);
    }

    private void queryMoreIfAtEnd() {
        if (!loadMoreOnLastItemVisible || querying || queryList == null || !queryList.hasMore()) {
            return;
        }
        RecyclerView.Adapter<?> adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Nothing below the last row: the end of the list is on screen.
        if (!refreshableView.canScrollVertically(1)) {
            querying = true;
            queryList.queryMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!querying && ev.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float pulled = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                refreshableView.setTranslationY(Math.min(pulled / 2, pullThreshold * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                refreshableView.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled / 2 >= pullThreshold) {
                    refresh();
                }
                return true;
            default:
                return true;
        }
    }
}
