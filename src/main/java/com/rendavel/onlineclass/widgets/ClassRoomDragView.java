package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.CornerFrameLayout;

import com.rendavel.onlineclass.classroom.listener.TouchEventInterceptor;
import com.obvalia.image.MemberInfo;

/**
 * The copy of a member's video that the page lets the teacher drag over the lesson. It starts at
 * the tile's place (its origin) and goes back there on resetToOrigin. While the tile hands it its
 * touches (TouchEventInterceptor), a move drags it and a release drops it; a release inside the
 * tile puts the member back, a release without a move is a click.
 */
public class ClassRoomDragView extends CornerFrameLayout implements TouchEventInterceptor {
    /**
     * Told what happens to a member's dragged video. Points are in the parent's coordinates.
     */
    public interface Callback {
        void onDragMove(MemberInfo userInfo, int x, int y);

        void onDragPosition(long uid, Point point);

        void onDraggableChanged(long uid, boolean draggable);

        void onUserClicked(long uid);

        void onUserRemoved(MemberInfo userInfo);
    }

    private MemberInfo userInfo;
    private Callback callback;
    /**
     * True while the video is out of its tile, on the lesson.
     */
    private boolean active;
    private boolean moved;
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
     * A drag view for a member, not yet added to parent.
     */
    public static ClassRoomDragView create(ViewGroup parent, MemberInfo userInfo) {
        ClassRoomDragView view = new ClassRoomDragView(parent.getContext());
        view.userInfo = userInfo;
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Whether the video may be dragged, and whether it is out of its tile now.
     */
    public void setDragMode(boolean draggable, boolean active) {
        this.draggable = draggable;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Back in the tile.
     */
    public void resetPosition() {
        active = false;
        resetToOrigin();
    }

    public void setCornerRadius(int radius) {
        setCornerSize(radius);
    }

    @Override
    public boolean shouldIntercept(MotionEvent event) {
        return draggable && userInfo != null;
    }

    @Override
    public void onIntercept(MotionEvent event) {
        onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable || userInfo == null || callback == null) {
            return super.onTouchEvent(event);
        }
        int[] parentLocation = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(parentLocation);
        }
        int x = (int) event.getRawX() - parentLocation[0];
        int y = (int) event.getRawY() - parentLocation[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                active = true;
                show();
                callback.onDragMove(userInfo, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    callback.onUserClicked(userInfo.getId());
                } else if (x >= originLeft && x < originLeft + originWidth && y >= originTop && y < originTop + originHeight) {
                    resetPosition();
                    callback.onUserRemoved(userInfo);
                } else {
                    callback.onDragPosition(userInfo.getId(), new Point(x, y));
                }
                moved = false;
                break;
            default:
                break;
        }
        return true;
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
        setVisibility(GONE);
    }

    public void setVideoView(View v) {
        videoView = v;
    }
}
