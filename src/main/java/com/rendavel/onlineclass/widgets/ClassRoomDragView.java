package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.CornerFrameLayout;

import com.obvalia.image.MemberInfo;
import com.rendavel.onlineclass.classroom.listener.TouchEventInterceptor;

/**
 * The copy of a member's video that the page lets the teacher drag over the lesson. It starts at
 * the tile's place (its origin) and goes back there on resetToOrigin. Once a drag from the tile has
 * begun, the tile hands the rest of the gesture here: each move goes to the callback, which places
 * this view under the finger; the drop reports this view's centre point (half its width above its
 * bottom edge), a cancelled gesture sends the member back to the tile.
 */
public class ClassRoomDragView extends CornerFrameLayout implements TouchEventInterceptor {

    /**
     * The classroom screen, told of the drags: by this view, and by the tile's touch listener
     * (ViewTouchListener), which starts a drag (onDraggableChanged, onDragMove) and reports taps
     * (onUserClicked).
     */
    public interface Callback {
        void onDragMove(MemberInfo userInfo, int x, int y);

        void onDragPosition(long uid, Point point);

        void onDraggableChanged(long uid, boolean draggable);

        void onUserRemoved(MemberInfo userInfo);

        void onUserClicked(long uid);
    }

    private MemberInfo userInfo;
    private Callback callback;
    private boolean dragEnabled;
    /** Shown away from the tile, from the first drag move until it goes back. */
    private boolean active;
    /** A gesture is being dragged. */
    private boolean dragging;
    private int originWidth;
    private int originHeight;
    private int originLeft;
    private int originTop;
    private int originCornerSize;
    private boolean draggable;
    private boolean showing;
    private View videoView;

    public ClassRoomDragView(Context context) {
        super(context);
    }

    /**
     * A drag view for the member, in the parent's context; the caller adds it to the parent.
     */
    public static ClassRoomDragView create(ViewGroup parent, MemberInfo userInfo) {
        ClassRoomDragView view = new ClassRoomDragView(parent.getContext());
        view.userInfo = userInfo;
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDragMode(boolean dragEnabled, boolean active) {
        this.dragEnabled = dragEnabled;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setCornerRadius(int radius) {
        setCornerSize(radius);
    }

    /**
     * Back to the tile's place, hidden.
     */
    public void resetPosition() {
        resetToOrigin();
        dismiss();
    }

    /**
     * A new gesture (a down) is taken only while a drag is going on; the tile's own touches start one.
     */
    @Override
    public boolean shouldIntercept(MotionEvent event) {
        return dragEnabled && callback != null && (dragging || event.getActionMasked() != MotionEvent.ACTION_DOWN);
    }

    @Override
    public void onIntercept(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                dragging = true;
                active = true;
                if (!showing) {
                    show();
                }
                View parent = (View) getParent();
                int[] location = new int[2];
                if (parent != null) {
                    parent.getLocationOnScreen(location);
                }
                callback.onDragMove(userInfo, (int) event.getRawX() - location[0], (int) event.getRawY() - location[1]);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    dragging = false;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                    int radius = lp.width / 2;
                    callback.onDragPosition(userInfo.getId(), new Point(lp.leftMargin + radius, lp.topMargin + lp.height - radius));
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                    resetPosition();
                    callback.onUserRemoved(userInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setOriginLocation(int width, int height, int left, int top) {
        originWidth = width;
        originHeight = height;
        originLeft = left;
        originTop = top;
    }

    public void setOriginCornerSize(int size) {
        originCornerSize = size;
    }

    public void resetToOrigin() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(originWidth, originHeight);
        lp.leftMargin = originLeft;
        lp.topMargin = originTop;
        setLayoutParams(lp);
        setCornerSize(originCornerSize);
    }

    public void updateCornerSize(int size) {
        setCornerSize(size);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        showing = false;
        active = false;
        setVisibility(GONE);
    }

    public void setVideoView(View v) {
        videoView = v;
    }
}
