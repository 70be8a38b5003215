package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;

/**
 * The title bar of a page: a back button with the title beside it on the left, and on the right
 * an optional text and an optional image, both answering the right-side click listener.
 */
public class NavigationBar extends FrameLayout {

    private final ImageView backView;
    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.baseui_navigation_bar);
    }

    protected NavigationBar(Context context, AttributeSet attrs, int layoutRes) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        backView = findViewById(R.id.baseui_nav_back);
        leftTextView = findViewById(R.id.baseui_nav_left_text);
        rightTextView = findViewById(R.id.baseui_nav_right_text);
        rightImageView = findViewById(R.id.baseui_nav_right_image);
        // A title and a right text may be given in the layout.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        if (array.hasValue(R.styleable.NavigationBar_navBarTitle)) {
            setLeftText(array.getText(R.styleable.NavigationBar_navBarTitle));
        }
        if (array.hasValue(R.styleable.NavigationBar_navBarRightText)) {
            setRightText(array.getText(R.styleable.NavigationBar_navBarRightText));
        }
        array.recycle();
    }

    public void setLeftText(CharSequence text) {
        leftTextView.setText(text);
    }

    /** The page title: the text beside the back button. */
    public void setTitle(CharSequence title) {
        setLeftText(title);
    }

    public int getLeftTextColor() {
        return leftTextView.getCurrentTextColor();
    }

    /** color is a colour value. */
    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    /** An empty text hides the right text. */
    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** color is a colour value. */
    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /** 0 hides the right image. */
    public void setRightImageResource(int resId) {
        if (resId == 0) {
            rightImageView.setImageDrawable(null);
            rightImageView.setVisibility(View.GONE);
        } else {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(View.VISIBLE);
        }
    }

    /** Answers taps on the right text and on the right image. */
    public void setOnRightTextClick(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        rightImageView.setOnClickListener(listener);
    }

    public void setOnRightImageClick(View.OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    public boolean hasBackView() {
        return backView != null;
    }

    public View getBackView() {
        return backView;
    }

    public boolean getBackViewVisible() {
        return backView.getVisibility() == View.VISIBLE;
    }

    public void setBackViewVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackViewClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setBackImageResource(int resId) {
        backView.setImageResource(resId);
    }
}
