package com.obvalia.live.audience.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Retries a lost stream after a pause that grows with each attempt (2 s, 4 s, ... up to 30 s),
 * until cancelled.
 */
public class RetryLogic {
    private static final long kFirstDelay = 2000;
    private static final long kMaxDelay = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delay = kFirstDelay;
    private Runnable pending;

    public void retry(Runnable runnable) {
        cancelPending();
        pending = runnable;
        handler.postDelayed(runnable, delay);
        delay = Math.min(delay * 2, kMaxDelay);
    }

    public void cancel() {
        cancelPending();
        delay = kFirstDelay;
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
