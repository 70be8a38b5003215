/*
 * A single sliding chat bubble showing a sender's round avatar, a state icon and the message text.
 * showMessage fills the views, then resizes the container to fit the text plus fixed space for the
 * icons. The text width is measured from the text's paint bounds rather than from a layout pass.
 */
package com.obvalia.live.common.roombase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.AndroidPlatformUtil;

public class SlidingMessageView extends FrameLayout {

    private ImageView mIvState;
    private TextView mTvContent;
    private ImageView mIvImage;
    private FrameLayout mFlContainer;

    public SlidingMessageView(Context context) {
        this(context, null);
    }

    public SlidingMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void updateWidth() {
        // With existing params, the width becomes getViewWidth. Only when the container has no
        // params does it fall back to this view's current width.
        FrameLayout.LayoutParams params = (LayoutParams) mFlContainer.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = getViewWidth();
        }
        mFlContainer.setLayoutParams(params);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.y, this);
        mIvState = findViewById(R.id.J);
        mTvContent = findViewById(R.id.E0);
        mIvImage = findViewById(R.id.p);
        mFlContainer = findViewById(R.id.d);
        // Starts empty so getTextWidth measures zero before any message arrives.
        mTvContent.setText("");
    }

    private int getTextWidth() {
        Rect bounds = new Rect();
        // Bounds come from the text paint, so the width is known right after setText without
        // waiting for layout.
        mTvContent.getPaint().getTextBounds(mTvContent.getText().toString(), 0, mTvContent.getText().length(), bounds);
        return bounds.width();
    }

    public void showMessage(MemberInfo fromUser, String message, boolean inroom) {
        // A null sender keeps whatever avatar was shown before.
        if (fromUser != null) {
            ImageLoadUtil.Companion.getImageLoader().displayCircleImage(fromUser.getAvatarUrl(), mIvImage, R.mipmap.a);
        }
        mTvContent.setText(message);
        // The inroom flag only chooses which of two state icons is drawn.
        if (inroom) {
            mIvState.setImageResource(R.drawable.n);
        } else {
            mIvState.setImageResource(R.mipmap.d);
        }
        updateWidth();
    }

    public int getViewWidth() {
        // 62dp of fixed space plus the measured text. For example, at density 2 with 200px of text
        // this gives 124 + 200 = 324px.
        return AndroidPlatformUtil.dpToPx(62, getContext()) + getTextWidth();
    }
}
