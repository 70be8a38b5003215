/*
 * Clips the image's drawing to a rectangle whose four corners each take their own radius, rebuilt
 * from the view's current size on every draw.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view with each corner rounded by its own radius. */
public class CornerImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float[] radii = new float[8];

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radii in pixels, clockwise from the top left corner. */
    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Path.addRoundRect reads the array as x and y radius pairs per corner in this order; both
        // halves are equal, so corners are circular. Until set, all are 0 and the corners stay
        // square.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        // Saving and restoring keeps the clip to the image alone, so later drawing on the canvas
        // isn't cut.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
