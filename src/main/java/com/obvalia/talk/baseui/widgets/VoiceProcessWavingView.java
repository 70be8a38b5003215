/*
 * Draws four white bars whose heights step through a cycle while waving is on, repainting every
 * FRAME_MS from a runnable that posts itself again. startWaving and stopWaving switch the loop on
 * and off. Detaching removes the pending tick and attaching posts it again, so no callbacks run
 * while off screen.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A few bars rising and falling, shown while something plays or goes on live. */
public class VoiceProcessWavingView extends View {

    private static final int BARS = 4;
    private static final long FRAME_MS = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again only while waving, so the loop ends after
            // stopWaving.
            frame++;
            invalidate();
            if (waving) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public VoiceProcessWavingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void startWaving() {
        // The guard keeps a second call from starting a second loop that would double the speed.
        if (!waving) {
            waving = true;
            postDelayed(tick, FRAME_MS);
        }
    }

    public void stopWaving() {
        waving = false;
        removeCallbacks(tick);
        // frame goes back to 0 so the next start begins at the same phase; while idle every bar is
        // drawn at a quarter height.
        frame = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waving) {
            // Any pending tick is removed first so the loop never runs twice.
            removeCallbacks(tick);
            postDelayed(tick, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into 7 slots, with bars in the even slots and gaps in the odd ones.
        // At 140 px each slot is 20 px, and bar i spans 40i to 40i + 20.
        float slot = getWidth() / (float) (BARS * 2 - 1);
        for (int i = 0; i < BARS; i++) {
            // Each bar's height cycles through 4 steps, shifted by its place.
            float level = waving ? ((frame + i) % 4 + 1) / 4f : 0.25f;
            // level is the filled fraction from the bottom: at frame 0, bar 0 is a quarter high
            // and bar 3 is full.
            float top = getHeight() * (1 - level);
            canvas.drawRect(i * 2 * slot, top, i * 2 * slot + slot, getHeight(), paint);
        }
    }
}
