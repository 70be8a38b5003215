package com.rendavel.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nex3z.flowlayout.FlowLayout;

/**
 * Profile labels in flowing rows, folded to the first few until the layout is tapped. While
 * folded, isOverflow tells whether labels were left out; setLoadMoreView then adds the "more"
 * view after the shown ones.
 */
public class LabelFlowLayout extends FlowLayout {
    private static final int kFoldedCount = 6;
    private boolean unfolded;
    private boolean overflowed;

    public LabelFlowLayout(Context context) {
        super(context);
    }

    public LabelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes every label. */
    public void reset() {
        removeAllViews();
    }

    @Override
    public void addView(View child) {
        if (unfolded || getChildCount() < kFoldedCount) {
            super.addView(child);
        } else {
            overflowed = true;
        }
    }

    public boolean isOverflow() {
        return overflowed;
    }

    public void setLoadMoreView(View view) {
        super.addView(view);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        overflowed = false;
    }

    @Override
    public boolean performClick() {
        unfolded = true;
        return super.performClick();
    }
}
