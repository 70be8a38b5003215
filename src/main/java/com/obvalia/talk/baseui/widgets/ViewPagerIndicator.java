/*
 * Lays out one equal-width TextView per title and draws a bar under them, both driven by the
 * position and offset given to onPageScrolled. applyColors gives the nearest title the indicator
 * colour and the rest the normal colour. dispatchDraw places the bar over the current tab, shifted
 * by the offset. Taps report the title's index to the OnItemClick listener, which is read at tap
 * time, so it may be set before or after setTitles.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab titles above a pager with a bar under the current one. The bar follows the pager as it
 * scrolls (onPageScrolled); the current title takes the indicator colour. A tapped title is
 * reported.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface OnItemClick {
        void onItemClick(int index);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private int normalTextColor = 0xFF666666;
    private int indicatorColor = 0xFF1E88E5;
    private float textSizePx;
    private int position;
    private float offset;
    private OnItemClick onItemClick;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Bar height is 2 dp in pixels.
        barHeight = 2 * getResources().getDisplayMetrics().density;
        // Titles default to 15 sp, kept in pixels so setTextSize can apply a dimension resource
        // the same way.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        barPaint.setColor(indicatorColor);
    }

    public void setTitles(String[] titles) {
        // Earlier titles are dropped, so a second call replaces the tabs instead of adding to
        // them.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            // A final copy of i for the lambda, which can't capture the changing loop variable.
            final int index = i;
            title.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onItemClick(index);
                }
            });
            // Width 0 with weight 1 gives every title the same share of the row.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // New titles take their colours at once from the last position and offset.
        applyColors();
    }

    /** dimenRes is a dimension resource id. */
    public void setTextSize(int dimenRes) {
        textSizePx = getResources().getDimension(dimenRes);
        // Each child is cast to TextView, as setTitles adds them.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    /** color is a colour value. */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
        applyColors();
    }

    /** color is a colour value. */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        barPaint.setColor(color);
        applyColors();
        invalidate();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** As ViewPager.OnPageChangeListener.onPageScrolled reports it. */
    public void onPageScrolled(int position, float positionOffset) {
        // position is the page on the left of the scroll, and offset is how far, from 0 to under
        // 1, the scroll has gone toward the next page.
        this.position = position;
        this.offset = positionOffset;
        applyColors();
        invalidate();
    }

    private void applyColors() {
        // Nearest page: position 1 with offset 0.6 rounds to 2, so the next title takes the colour
        // once the scroll is past halfway.
        int current = Math.round(position + offset);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? indicatorColor : normalTextColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The index is held to the last tab when the pager reports more pages than titles.
        View tab = getChildAt(Math.min(position, getChildCount() - 1));
        float width = tab.getWidth();
        // The bar is half a tab wide, centred in it and slid along by offset: with tabs 200 px
        // wide, tab 0 at left 0 and offset 0.5, it spans 150 to 250.
        float left = tab.getLeft() + offset * width + width / 4;
        canvas.drawRect(left, getHeight() - barHeight, left + width / 2, getHeight(), barPaint);
    }
}
