// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic footer, a spinner and a line of text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    /**
     * This stub shows only these texts and a spinner; the real footer also has an arrow, a release
     * prompt once the pull passes its height, and a no-more-data text.
     */
    private static final String TEXT_PULLING = "Pull up to load more";
    private static final String TEXT_LOADING = "Loading...";
    private static final String TEXT_FINISH = "Load complete";
    private static final String TEXT_FAILED = "Load failed";
    private static final int FINISH_DURATION = 400;

    private final ProgressBar progressView;
    private final TextView titleView;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.GRAY);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(TEXT_PULLING);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(8);
        addView(progressView, new LayoutParams(dp(20), dp(20)));
        addView(titleView, titleParams);
    }

    /**
     * Size of the spinner next to the text, in dp.
     */
    public ClassicsFooter setDrawableSize(float dp) {
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = dp(dp);
        params.height = dp(dp);
        progressView.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressView.setVisibility(VISIBLE);
        titleView.setText(TEXT_LOADING);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        titleView.setText(success ? TEXT_FINISH : TEXT_FAILED);
        postDelayed(() -> titleView.setText(TEXT_PULLING), FINISH_DURATION);
        return FINISH_DURATION;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
