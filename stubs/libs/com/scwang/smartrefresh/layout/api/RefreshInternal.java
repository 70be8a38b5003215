// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): what a header or footer is told.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /**
     * The view shown above (header) or below (footer) the content while it is pulled.
     */
    View getView();

    /**
     * Refreshing or loading starts; height is the header's (footer's) height in pixels.
     */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Refreshing or loading is over; returns how long (ms) the finished state stays shown.
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
