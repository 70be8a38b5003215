package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.CornerFrameLayout;

/**
 * The copy of a member's video that the page lets the teacher drag over the lesson. It starts at
 * the tile's place (its origin) and goes back there on resetToOrigin.
 */
public class ClassRoomDragView extends CornerFrameLayout {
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
