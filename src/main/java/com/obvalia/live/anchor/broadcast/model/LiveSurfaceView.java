/*
 * Preview view that sizes itself to a fixed aspect ratio and turns two-finger pinches into camera
 * zoom steps. setPreviewSize derives the ratio from the preview dimensions, oriented to match the
 * screen, stores the screen size as the preferred size and requests a layout. onMeasure then uses
 * defineWidth and defineHeight to bound the size by the parent's spec and fits the ratio. The
 * capture object set through setLsMediaCapture is shared by zoom handling and getSDKVersion; while
 * it is null, measuring still works, zoom never reaches the camera and getSDKVersion returns null.
 */
package com.obvalia.live.anchor.broadcast.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.render.NeteaseView;

public class LiveSurfaceView extends NeteaseView {
    private lsMediaCapture lsMediaCapture;

    private int previewWidth;
    private int previewHeight;
    private float ratio;
    /**
     * Pinch state: mLastDistance is -1 between gestures, so the first two-finger move of a gesture
     * only records a baseline distance.
     */
    private int mMaxZoomValue = 0;
    private int mCurrentZoomValue = 0;
    private float mLastDistance = -1;
    private float mCurrentDistance;

    public LiveSurfaceView(Context context) {
        super(context);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Orient the preview to the screen: in portrait the shorter side becomes the width, in
        // landscape the longer one. For 640x480 on a portrait screen, width 480 and height 640
        // give ratio 640/480 ≈ 1.333.
        if (screenWidth < screenHeight) {
            this.previewWidth = previewWidth < previewHeight ? previewWidth : previewHeight;
            this.previewHeight = previewWidth < previewHeight ? previewHeight : previewWidth;
        } else {
            this.previewWidth = previewWidth > previewHeight ? previewWidth : previewHeight;
            this.previewHeight = previewWidth > previewHeight ? previewHeight : previewWidth;
        }

        ratio = (float) this.previewHeight / this.previewWidth;
        // Once the ratio is taken, the stored size becomes the screen size, which defineWidth and
        // defineHeight use as the preferred size for UNSPECIFIED and AT_MOST specs.
        this.previewWidth = screenWidth;
        this.previewHeight = screenHeight;
        requestLayout();
    }

    protected int defineWidth(int widthMeasureSpec, int widthMode) {
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                return widthMeasureSpec;
            case MeasureSpec.UNSPECIFIED:
                return previewWidth;
        }
        // The remaining mode, AT_MOST, caps the preferred width at the size the parent allows.
        return Math.min(widthMeasureSpec, previewWidth);
    }

    protected int defineHeight(int heightMeasureSpec, int heightMode) {
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                return heightMeasureSpec;
            case MeasureSpec.UNSPECIFIED:
                return previewHeight;
        }
        return Math.min(heightMeasureSpec, previewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // Until setPreviewSize has run, both sizes are 0 and the default measurement is used.
        if (previewWidth > 0 && previewHeight > 0) {
            int newWidth = defineWidth(widthSize, widthModel);
            int newHeight = defineWidth(widthSize, widthModel);
            int parentHeight = defineHeight(heightSize, heightModel);

            // Picks the limiting side: if the available height relative to the width exceeds the
            // ratio, the height is used in full and the width is derived from it. For example,
            // with ratio 1.333, width 1080 and height 2000, 2000/1080 ≈ 1.85 > 1.333, so the
            // height stays 2000 and the width becomes about 1500; otherwise the width is used in
            // full.
            if ((1.0 * parentHeight / newWidth) > ratio) {
                newHeight = defineHeight(heightSize, heightModel);
                newWidth = (int) (newHeight / ratio);
            } else {
                newWidth = defineWidth(widthSize, widthModel);
                newHeight = (int) (newWidth * ratio);
            }
            setMeasuredDimension(newWidth, newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // two-finger pinch adjusts the camera zoom
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            // Distance between the first two pointers. A change of more than 5 pixels from the
            // baseline moves zoom by 2 steps and resets the baseline, so smaller movements add up
            // until they cross 5.
            float offsetX = event.getX(0) - event.getX(1);
            float offsetY = event.getY(0) - event.getY(1);
            mCurrentDistance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            if (mLastDistance < 0) {
                mLastDistance = mCurrentDistance;
            } else {
                if (lsMediaCapture != null) {
                    // Zoom bounds are re-read from the capture on each step; without a capture the
                    // last values, initially 0, are used.
                    mMaxZoomValue = lsMediaCapture.getCameraMaxZoomValue();
                    mCurrentZoomValue = lsMediaCapture.getCameraZoomValue();
                }
                if (mCurrentDistance - mLastDistance > 5) {
                    mCurrentZoomValue = mCurrentZoomValue + 2;
                    // Clamp to the camera's maximum; the shrinking branch below clamps at 0 in the
                    // same way.
                    if (mCurrentZoomValue > mMaxZoomValue) {
                        mCurrentZoomValue = mMaxZoomValue;
                    }
                    if (lsMediaCapture != null) {
                        lsMediaCapture.setCameraZoomPara(mCurrentZoomValue);
                    }
                    mLastDistance = mCurrentDistance;
                } else if (mLastDistance - mCurrentDistance > 5) {
                    mCurrentZoomValue = mCurrentZoomValue - 2;
                    if (mCurrentZoomValue < 0) {
                        mCurrentZoomValue = 0;
                    }
                    if (lsMediaCapture != null) {
                        lsMediaCapture.setCameraZoomPara(mCurrentZoomValue);
                    }
                    mLastDistance = mCurrentDistance;
                }
            }
        }

        // Lifting any finger or cancelling resets the baseline, so the next pinch starts fresh
        // instead of jumping from an old distance.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            mLastDistance = -1;
        }

        // Every touch event is consumed, so this view always claims the gesture.
        return true;
    }

    @Nullable
    public String getSDKVersion() {
        return lsMediaCapture == null ? null : lsMediaCapture.getSDKVersion();
    }

    public void setLsMediaCapture(com.netease.LSMediaCapture.lsMediaCapture lsMediaCapture) {
        this.lsMediaCapture = lsMediaCapture;
    }

}
