package com.obvalia.log.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.obvalia.log.IndexParam;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Watches the app while it runs: follows its activities (AppLifeMgr) and, when enabled, the main
 * thread. A main-thread message that runs 3 s or longer is logged through TKLog.logBlock with the
 * main thread's stack as it was at the 3 s mark and the activity that was current.
 */
public class MonitorManager {
    private static final String TAG = "MonitorManager";
    static final long BLOCK_THRESHOLD_MS = 3000L;

    private static BlockWatcher blockWatcher;

    private MonitorManager() {
    }

    /**
     * @param enabled watch the main thread for blocks
     * @param debug   also print each block's stack to logcat
     */
    public static synchronized void init(Context context, boolean enabled, boolean debug) {
        AppLifeMgr.getInstance().init((Application) context.getApplicationContext());
        if (enabled && blockWatcher == null) {
            blockWatcher = new BlockWatcher(debug);
            Looper.getMainLooper().setMessageLogging(blockWatcher);
        }
    }

    /**
     * Follows an activity that was created before the monitor started.
     */
    public static void attach(Activity activity) {
        AppLifeMgr.getInstance().track(activity);
    }

    /**
     * The main looper prints ">>>>> Dispatching" before and "<<<<< Finished" after each message.
     * A sample of the main thread's stack is scheduled for the threshold at each start and
     * cancelled at each end.
     */
    private static class BlockWatcher implements Printer {
        private final boolean debug;
        private final ScheduledExecutorService sampler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "block-monitor");
            thread.setDaemon(true);
            return thread;
        });
        private long dispatchStart;
        private ScheduledFuture<?> pendingSample;
        private volatile String sampledStack;

        BlockWatcher(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void println(String x) {
            if (x == null) {
                return;
            }
            if (x.startsWith(">>>>>")) {
                dispatchStart = SystemClock.uptimeMillis();
                sampledStack = null;
                final Thread main = Looper.getMainLooper().getThread();
                pendingSample = sampler.schedule(() -> sampledStack = stackOf(main), BLOCK_THRESHOLD_MS,
                        TimeUnit.MILLISECONDS);
            } else if (x.startsWith("<<<<<") && pendingSample != null) {
                pendingSample.cancel(false);
                pendingSample = null;
                long duration = SystemClock.uptimeMillis() - dispatchStart;
                if (duration >= BLOCK_THRESHOLD_MS) {
                    onBlock(duration, sampledStack != null ? sampledStack : x);
                }
            }
        }

        private void onBlock(long duration, String stack) {
            IndexParam index = null;
            Activity activity = AppLifeMgr.getInstance().getCurrentActivity();
            if (activity != null) {
                index = new IndexParam();
                index.setClassName(activity.getClass().getName());
            }
            TKLog.logBlock(duration, stack, index);
            if (debug) {
                Log.w(TAG, "main thread blocked " + duration + " ms\n" + stack);
            }
        }

        private static String stackOf(Thread thread) {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement element : thread.getStackTrace()) {
                builder.append(element).append('\n');
            }
            return builder.toString();
        }
    }
}
