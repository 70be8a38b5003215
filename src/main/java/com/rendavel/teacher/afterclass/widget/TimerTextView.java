/*
 * Runs a tick loop on the view's own message queue. The tick runnable calls the trigger and posts
 * itself one interval later for as long as running is true. start cancels any pending tick and
 * schedules the first one a full interval ahead. stop clears the flag and the pending tick, and
 * detaching from the window calls stop.
 */
package com.rendavel.teacher.afterclass.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that calls its trigger every interval (in seconds) between start and stop, so the
 * owner can redraw a countdown.
 */
public class TimerTextView extends AppCompatTextView {
    public interface OnTimerTrigger {
        void onTrigger();
    }

    private long intervalMillis = 1000;
    private OnTimerTrigger trigger;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (trigger != null) {
                trigger.onTrigger();
            }
            // Checked again because the trigger may have called stop.
            if (running) {
                postDelayed(this, intervalMillis);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerInterval(int seconds) {
        // Intervals under one second become one second: 0 gives 1000 ms and 5 gives 5000 ms. The
        // new value takes effect from the next post.
        intervalMillis = Math.max(1, seconds) * 1000L;
    }

    public void setOnTimerTrigger(OnTimerTrigger trigger) {
        this.trigger = trigger;
    }

    public void start() {
        // Removing the pending tick first keeps a second start call from running two tick chains.
        removeCallbacks(tick);
        running = true;
        postDelayed(tick, intervalMillis);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
