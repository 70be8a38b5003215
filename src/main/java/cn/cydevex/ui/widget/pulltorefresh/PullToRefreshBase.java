/*
 * The wrapped view fills the frame, with a top and a bottom spinner stacked over it and hidden.
 * onInterceptTouchEvent watches each gesture and takes it over once it passes the touch slop
 * toward an edge the view can't scroll past. onTouchEvent then slides the view by half the
 * finger's travel. On release it compares that distance with a 64 dp threshold to start a refresh
 * through onPullDown or onPullUp. Subclasses override those hooks and call onRefreshComplete to
 * hide the spinners.
 */
package cn.cydevex.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view so that it can be pulled: down at its top ("pull down to refresh") and
 * up at its bottom. A pull far enough is reported to the refresh listener and shows a spinner
 * until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar startSpinner;
    private final ProgressBar endSpinner;
    private final int touchSlop;
    /**
     * 64 dp in pixels. A release with a half-distance of at least this starts a refresh, and the
     * drag is capped at 1.5 times it.
     */
    private final float pullThreshold;
    private OnRefreshListener2<T> refreshListener;
    /**
     * Y of the last ACTION_DOWN. Both the slop check and the pull distance are measured from here.
     */
    private float downY;
    /**
     * 0 while no pull is in progress, 1 for a pull down at the top, -1 for a pull up at the
     * bottom.
     */
    private int pullDirection;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startSpinner = addSpinner(context, Gravity.TOP);
        endSpinner = addSpinner(context, Gravity.BOTTOM);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 64 * getResources().getDisplayMetrics().density;
    }

    private ProgressBar addSpinner(Context context, int edge) {
        ProgressBar spinner = new ProgressBar(context);
        // A 32 dp square with margins of half its size, so the spinner sits 16 dp in from its
        // edge; at density 2 that is 64 px with 32 px margins.
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | edge);
        lp.topMargin = size / 2;
        lp.bottomMargin = size / 2;
        spinner.setVisibility(View.GONE);
        addView(spinner, lp);
        return spinner;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** Ends the refresh started by a pull: the spinners go away. */
    public void onRefreshComplete() {
        startSpinner.setVisibility(View.GONE);
        endSpinner.setVisibility(View.GONE);
    }

    /** Shows the top spinner, as a pull down does. */
    protected void showRefreshing() {
        startSpinner.setVisibility(View.VISIBLE);
    }

    /** Called when a pull down went far enough; tells the refresh listener. */
    protected void onPullDown() {
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Called when a pull up went far enough; tells the refresh listener. */
    protected void onPullUp() {
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private boolean canPull(int direction) {
        // Direction 1 (finger moving down) asks whether the view can still scroll up. A pull is
        // allowed only when it can't, that is, when it sits at that edge.
        return !refreshableView.canScrollVertically(-direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no pull.
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within the touch slop stay with the child, so taps and small drags still
                // reach it.
                if (Math.abs(dy) > touchSlop) {
                    int direction = dy > 0 ? 1 : -1;
                    if (canPull(direction)) {
                        pullDirection = direction;
                        // Returning true takes the gesture from the child, and the rest of it goes
                        // to onTouchEvent.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted pull, the frame handles touches as a plain FrameLayout.
        if (pullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        // Half the travel toward the pull's edge, never negative. A 300 px drag down from downY
        // gives 150, and moving back above downY gives 0.
        float pulled = Math.max(0, (ev.getY() - downY) * pullDirection) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The view follows the drag, capped at 1.5 thresholds (96 dp).
                refreshableView.setTranslationY(pullDirection * Math.min(pulled, pullThreshold * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The direction is saved before the reset, because the view snaps back whether or
                // not the pull went far enough.
                int direction = pullDirection;
                pullDirection = 0;
                refreshableView.setTranslationY(0);
                // Only a release counts, so a cancel never refreshes. At density 2 the 128 px
                // threshold needs 256 px of finger travel.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= pullThreshold) {
                    if (direction > 0) {
                        // The spinner shows before the hook runs, so a hook with nothing to load
                        // can hide it again through onRefreshComplete, as QueryViewBase.onPullUp
                        // does.
                        startSpinner.setVisibility(View.VISIBLE);
                        onPullDown();
                    } else {
                        endSpinner.setVisibility(View.VISIBLE);
                        onPullUp();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
