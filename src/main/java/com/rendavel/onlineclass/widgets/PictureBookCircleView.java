/*
 * Draws a filled circle, as large as fits, centred in the view. setBackgroundColor changes the
 * circle's colour instead of the background.
 */
package com.rendavel.onlineclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.obvalia.talk.module.classroom.classroom.R;

public class PictureBookCircleView extends View {

  private Paint paint;

  public PictureBookCircleView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int xCenter = getMeasuredWidth() >> 1;
    int yCenter = getMeasuredHeight() >> 1;
    // The radius is the smaller half-size. For example, a 100x60 view gives radius 30 centred at
    // (50, 30).
    int radius = Math.min(xCenter, yCenter);

    canvas.drawCircle(xCenter, yCenter, radius, paint);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The paint is created only here, so the view must be inflated from XML before it draws or its
    // colour is set.
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.picture_book_circle));
  }

  @Override
  public void setBackgroundColor(int color) {
    paint.setColor(color);
    invalidate();
  }
}
