/*
 * Drags a view by editing its MarginLayoutParams in place on every move event. Builder turns the
 * alignment string into two flags, and build() creates the mover and installs its touch listener
 * on the view. A touch records its start on down, turns into a drag once it moves past the touch
 * slop, then shifts the margins by the distance since the previous event. On up it either performs
 * a click or reports the final margins.
 */
package com.obvalia.talk.baseui.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a view be dragged around its parent by changing its margins. The alignment names the
 * corner the margins count from ("LeftTop", "RightTop", "LeftBottom", "RightBottom"). The
 * listener hears the four margins while dragging and once the drag ends; a touch that doesn't
 * move counts as a click.
 */
public class ViewMoveUtil {

    public interface OnMarginChangeListener {
        void onMarginChanging(int left, int top, int right, int bottom);

        void onMarginChanged(int left, int top, int right, int bottom);
    }

    public static class Builder {
        private final View view;
        private String alignment = "LeftTop";
        private OnMarginChangeListener listener;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setAlignment(String alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setOnMarginChangeListener(OnMarginChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public ViewMoveUtil build() {
            // Only the prefix and suffix are read: "RightBottom" counts from right and bottom,
            // while any string not starting with "Right" or ending with "Bottom" behaves as
            // "LeftTop".
            return new ViewMoveUtil(view, alignment.startsWith("Right"), alignment.endsWith("Bottom"), listener);
        }
    }

    private final View view;
    private final boolean fromRight;
    private final boolean fromBottom;
    private final OnMarginChangeListener listener;
    /**
     * System touch slop in pixels, already scaled for screen density.
     */
    private final int touchSlop;
    /**
     * lastX and lastY hold the previous event's position for per-step deltas, and downX and downY
     * hold the press position for the slop test.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    private ViewMoveUtil(View view, boolean fromRight, boolean fromBottom, OnMarginChangeListener listener) {
        this.view = view;
        this.fromRight = fromRight;
        this.fromBottom = fromBottom;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Replaces any touch listener set on the view earlier; the view keeps this mover
        // reachable.
        view.setOnTouchListener((v, event) -> onTouch(event));
    }

    private boolean onTouch(MotionEvent event) {
        // Without margin params nothing can be moved, so returning false lets the view handle the
        // touch normally.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones would shift as the
                // view itself moves.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: slop 8 px, finger moved 3 and 4 px, distance 5 < 8, so it is still a
                // click candidate. Once dragging starts, the slop is no longer checked.
                if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) {
                    return true;
                }
                dragging = true;
                // Each step is rounded separately, so the margins track the finger to within the
                // rounding of each step.
                int dx = Math.round(event.getRawX() - lastX);
                int dy = Math.round(event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                // When counted from the right, moving right (dx > 0) must shrink the right margin,
                // hence the subtraction.
                if (fromRight) {
                    lp.rightMargin -= dx;
                } else {
                    lp.leftMargin += dx;
                }
                if (fromBottom) {
                    lp.bottomMargin -= dy;
                } else {
                    lp.topMargin += dy;
                }
                // Reassigning the params requests a new layout so the move shows.
                view.setLayoutParams(lp);
                if (listener != null) {
                    int[] m = margins(lp);
                    listener.onMarginChanging(m[0], m[1], m[2], m[3]);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A press that never passed the slop goes through performClick, so click
                    // listeners and accessibility still run.
                    view.performClick();
                } else if (listener != null) {
                    int[] m = margins(lp);
                    listener.onMarginChanged(m[0], m[1], m[2], m[3]);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the margins it reached but reports no final
                // onMarginChanged.
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    /** All four margins; the two not counted from are worked out from the parent's size. */
    private int[] margins(ViewGroup.MarginLayoutParams lp) {
        View parent = (View) view.getParent();
        int parentWidth = parent == null ? 0 : parent.getWidth();
        int parentHeight = parent == null ? 0 : parent.getHeight();
        // Example: parent 1000 px wide, view 200 px, rightMargin 100, so left = 1000 − 100 − 200 =
        // 700. With no parent the width is 0 and derived margins come out negative.
        int left = fromRight ? parentWidth - lp.rightMargin - view.getWidth() : lp.leftMargin;
        int right = fromRight ? lp.rightMargin : parentWidth - lp.leftMargin - view.getWidth();
        int top = fromBottom ? parentHeight - lp.bottomMargin - view.getHeight() : lp.topMargin;
        int bottom = fromBottom ? lp.bottomMargin : parentHeight - lp.topMargin - view.getHeight();
        return new int[]{left, top, right, bottom};
    }
}
