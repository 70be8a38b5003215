/*
 * A red count badge whose look is fixed in the constructor and whose text and visibility come from
 * setData.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A red badge with a count; hidden at 0, "99+" above 99. */
public class RedPointNumberView extends AppCompatTextView {

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF3B30);
        // A radius far above the badge's height gives fully round ends at any size.
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // Keeps a single digit from making the badge narrower than 16 dp.
        setMinWidth(Math.round(16 * getResources().getDisplayMetrics().density));
    }

    public void setData(int count) {
        // Zero and negative counts hide the badge; 5 shows "5", and 100 shows "99+".
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
