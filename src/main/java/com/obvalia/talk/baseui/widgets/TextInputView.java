/*
 * A horizontal form row built in code from a title, an EditText and a hidden image, each setter
 * passing straight to one of them. Giving the row a click listener turns it into a picker: the
 * field loses focus and cursor and sends its own taps to the same listener. A null listener turns
 * typing back on.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;

/**
 * A form row: a title, a text field and an optional image at the right. A row given a click
 * listener works as a picker: its field can't be typed into and a tap anywhere reaches the
 * listener.
 */
public class TextInputView extends LinearLayout {

    private final TextView titleView;
    private final EditText inputView;
    private final ImageView rightView;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of side padding, converted to pixels.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.baseui_text_title, null));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputView = new EditText(context);
        // No background removes the field's usual underline, so it blends into the row.
        inputView.setBackground(null);
        inputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Width 0 with weight 1 lets the field take all the room the title and image leave; its
        // text sits at the end, next to the image.
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightView = new ImageView(context);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    public String getText() {
        return inputView.getText().toString();
    }

    public void setSelection(int index) {
        inputView.setSelection(index);
    }

    public void setInputFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    /** resId is a drawable shown at the right end of the row. */
    public void setDrawableRight(int resId) {
        rightView.setImageResource(resId);
        rightView.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // A non-null listener makes the row a picker.
        boolean picker = listener != null;
        inputView.setFocusable(!picker);
        inputView.setFocusableInTouchMode(!picker);
        inputView.setCursorVisible(!picker);
        // The field would otherwise keep taps on it from reaching the row's listener, so it gets
        // the same listener and is made clickable; with null both are cleared and typing works
        // again.
        inputView.setOnClickListener(picker ? listener : null);
        inputView.setClickable(picker);
    }
}
