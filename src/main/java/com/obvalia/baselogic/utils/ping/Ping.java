/*
 * Runs the probes on a worker from ExecutorPoolHelper and posts the results to the main thread.
 * Two shared fields control the worker: `running` and the `session` token. Each start stores a new
 * token. The worker goes on only while `running` is set and `session` still holds its own token,
 * and `finish` ends a run only for the token that owns the session. Setters are read by the worker
 * as it runs, so they belong before start.
 */
package com.obvalia.baselogic.utils.ping;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.baselogic.utils.ExecutorPoolHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Measures how well an address answers: sends a number of probes ({@link InetAddress#isReachable})
 * at an interval, and reports the times and the loss on the main thread. With a count of 0 it keeps
 * probing and reports after every probe until stopped.
 *
 * <pre>
 * Ping.onAddress("www.example.com").setCount(20).setIntervalMillis(500).start(result -> ...);
 * </pre>
 */
public class Ping {

    public interface PingListener {
        void onPingResult(PingResult result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String address;

    private int retryTimes = 0;

    private long intervalMillis = 1000;

    private int timeoutMillis = 1000;

    private int count = 4;

    private volatile PingListener listener;

    private volatile boolean running = false;

    /**
     * Set by each start. After stop() and a new start(), the older worker sees a different token
     * at its next check, ends, and reports nothing more.
     */
    private volatile Object session;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    /**
     * How often a failed name lookup is tried again.
     */
    public Ping setRetryTimes(int retryTimes) {
        this.retryTimes = Math.max(0, retryTimes);
        return this;
    }

    public Ping setIntervalMillis(long intervalMillis) {
        this.intervalMillis = Math.max(0, intervalMillis);
        return this;
    }

    public Ping setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = Math.max(1, timeoutMillis);
        return this;
    }

    /**
     * The number of probes; 0 probes until {@link #stop()}.
     */
    public Ping setCount(int count) {
        this.count = Math.max(0, count);
        return this;
    }

    public Ping setPingListener(PingListener listener) {
        this.listener = listener;
        return this;
    }

    public Ping start(PingListener listener) {
        this.listener = listener;
        final Object token = new Object();
        synchronized (this) {
            // A start while a run is going on only replaces the listener (set above) and starts no
            // second worker.
            if (running) {
                return this;
            }
            running = true;
            session = token;
        }
        ExecutorPoolHelper.execute(() -> run(token));
        return this;
    }

    public void stop() {
        running = false;
    }

    /**
     * Stops and forgets the listener.
     */
    public void release() {
        running = false;
        listener = null;
    }

    private void run(Object token) {
        PingResult result = new PingResult(address);
        InetAddress target = null;
        // Tries the name lookup up to retryTimes + 1 times (retryTimes 2 gives three lookups). It
        // stops early once the name resolves or the run is stopped.
        for (int attempt = 0; attempt <= retryTimes && active(token) && target == null; attempt++) {
            try {
                target = InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                result.errorCode = 1;
                result.errorMessage = e.getMessage() == null ? "unknown host" : e.getMessage();
            }
        }
        // The run is reported as a full loss. errorCode stays 1 from the last failed lookup, or
        // stays 0 when stop came before any lookup.
        if (target == null) {
            result.lossRate = 1;
            if (finish(token)) {
                report(result);
            }
            return;
        }
        // Clears the error left by lookups that failed before one succeeded.
        result.errorCode = 0;
        result.errorMessage = null;

        int sent = 0;
        int answered = 0;
        double total = 0;
        while (active(token) && (count == 0 || sent < count)) {
            long start = System.nanoTime();
            boolean ok;
            try {
                ok = target.isReachable(timeoutMillis);
            } catch (IOException e) {
                ok = false;
                result.errorCode = 2;
                result.errorMessage = e.getMessage();
            }
            // Elapsed milliseconds from nanoTime. For a lost probe this includes the wait of up to
            // timeoutMillis.
            double time = (System.nanoTime() - start) / 1_000_000.0;
            sent++;
            if (ok) {
                answered++;
                total += time;
                // The first answer sets the minimum; otherwise the starting 0 would stay the
                // minimum. Answers of 30 and then 20 ms give min 20, max 30, avg 25.
                result.minTime = answered == 1 ? time : Math.min(result.minTime, time);
                result.maxTime = Math.max(result.maxTime, time);
                result.avgTime = total / answered;
                result.pingTime = time;
            } else {
                // A lost probe shows as the full timeout.
                result.pingTime = timeoutMillis;
            }
            // For example, 4 sent and 3 answered gives 0.25.
            result.lossRate = (sent - answered) / (double) sent;
            result.isReachable = answered > 0;
            // In endless mode a copy is posted after each probe, because this worker keeps
            // changing `result` while the main thread reads the posted one.
            if (count == 0 && session == token) {
                report(copy(result));
            }
            // Does not sleep after the last counted probe.
            if (active(token) && (count == 0 || sent < count) && intervalMillis > 0) {
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // Ends the session on interrupt, so the loop exits at its next check.
                    finish(token);
                }
            }
        }
        // A counted run reports once, at the end. stop() leaves `session` unchanged, so a stopped
        // run still reports what it measured so far, unless a newer start took the session.
        if (count > 0 && finish(token)) {
            report(result);
        }
    }

    private boolean active(Object token) {
        return running && session == token;
    }

    /**
     * Synchronized with start, so a run ends only for the session it owns.
     */
    private synchronized boolean finish(Object token) {
        if (session != token) {
            return false;
        }
        running = false;
        return true;
    }

    private static PingResult copy(PingResult result) {
        PingResult copy = new PingResult(result.address);
        copy.minTime = result.minTime;
        copy.avgTime = result.avgTime;
        copy.maxTime = result.maxTime;
        copy.pingTime = result.pingTime;
        copy.lossRate = result.lossRate;
        copy.isReachable = result.isReachable;
        copy.errorCode = result.errorCode;
        copy.errorMessage = result.errorMessage;
        return copy;
    }

    /**
     * The listener is read when the post runs, so release() before delivery drops the result.
     */
    private void report(PingResult result) {
        MAIN.post(() -> {
            PingListener current = listener;
            if (current != null) {
                current.onPingResult(result);
            }
        });
    }
}
