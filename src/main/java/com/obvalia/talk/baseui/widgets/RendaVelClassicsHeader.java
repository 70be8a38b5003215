/*
 * A pull-to-refresh header for SmartRefreshLayout, built in code as a spinner and a text line side
 * by side. The layout calls onStartAnimator when a refresh starts, which shows the spinner and the
 * running text. It calls onFinish when the refresh ends, which hides the spinner, shows the result
 * text and later goes back to the pull text.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** The app's pull-to-refresh header: a line of text, with a spinner while refreshing. */
public class RendaVelClassicsHeader extends LinearLayout implements RefreshHeader {

    /**
     * How long the result text stays, in milliseconds; onFinish returns it, so the layout waits
     * this long before closing the header.
     */
    private static final int FINISH_SHOWN_MS = 400;

    private final ProgressBar spinner;
    private final TextView titleView;

    public RendaVelClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        spinner = new ProgressBar(context);
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.baseui_text_cancel, null));
        // Half the vertical padding, 7 dp, spaces the text from the spinner.
        titleView.setPadding(pad / 2, 0, 0, 0);
        titleView.setText(R.string.baseui_refresh_pull);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        spinner.setVisibility(VISIBLE);
        titleView.setText(R.string.baseui_refresh_running);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        spinner.setVisibility(GONE);
        titleView.setText(success ? R.string.baseui_refresh_done : R.string.baseui_refresh_failed);
        // The pull text comes back once the result has been shown, so the next pull starts with
        // it.
        postDelayed(() -> titleView.setText(R.string.baseui_refresh_pull), FINISH_SHOWN_MS);
        return FINISH_SHOWN_MS;
    }
}
