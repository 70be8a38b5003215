package com.rendavel.classroom.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendavel.classroom.base.model.SliderInfo;

/**
 * A member's progress bar over the classroom: a rounded grey track filled to the progress of its
 * SliderInfo, placed in its parent at the info's frame.
 */
public class ClassRoomSliderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private SliderInfo info = new SliderInfo();

    public ClassRoomSliderView(Context context) {
        super(context);
    }

    /**
     * Adds a new slider for sliderInfo to parent and returns it.
     */
    public static View create(ViewGroup parent, SliderInfo sliderInfo) {
        ClassRoomSliderView view = new ClassRoomSliderView(parent.getContext());
        parent.addView(view, new FrameLayout.LayoutParams(0, 0));
        view.update(parent, sliderInfo);
        return view;
    }

    /**
     * Moves the slider to the frame of sliderInfo and shows its progress; the slider joins parent
     * if it has left it.
     */
    public void update(ViewGroup parent, SliderInfo sliderInfo) {
        info = sliderInfo;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sliderInfo.width, sliderInfo.height);
        params.leftMargin = sliderInfo.left;
        params.topMargin = sliderInfo.top;
        if (getParent() == null) {
            parent.addView(this, params);
        } else {
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.argb(0x66, 0x99, 0x99, 0x99));
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * info.progress / 100f;
        paint.setColor(info.color);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
