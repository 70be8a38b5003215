/*
 * A text view that centres its content and draws an icon above its text, with setTitle and setIcon
 * as its only setters.
 */
package com.rendavel.teacher.afterclass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An order's entry button: an icon above its title.
 */
public class OrderButtonView extends AppCompatTextView {
    public OrderButtonView(Context context) {
        this(context, null);
    }

    public OrderButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setIcon(Drawable icon) {
        // Only the top drawable is set, at its intrinsic size, and the left, right and bottom ones
        // are cleared.
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
}
