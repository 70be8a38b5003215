/*
 * Keeps one fixed-size executor, built once in the static initializer and handed out by
 * getExecutor.
 */
package com.obvalia.network;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for network and other background work.
 */
public class ThreadPool {

    /**
     * At least four threads, otherwise twice the processor count; 8 cores give 16.
     */
    private static final int kPoolSize = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);

    private static final ThreadPoolExecutor executor;

    static {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "app-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum sizes are equal and the queue has no bound, so extra work waits in the
        // queue and is never rejected for lack of room.
        executor = new ThreadPoolExecutor(kPoolSize, kPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Even core threads end after 30 idle seconds; being daemons, they never keep the process
        // alive.
        executor.allowCoreThreadTimeOut(true);
    }

    private ThreadPool() {
    }

    public static Executor getExecutor() {
        return executor;
    }
}
