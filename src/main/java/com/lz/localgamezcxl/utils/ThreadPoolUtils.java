/*
 * Runs background work on one app-wide fixed pool of two daemon threads; execute hands each task
 * over, and tasks beyond two wait in the pool's queue until a thread is free.
 */
package com.lz.localgamezcxl.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small shared pool (two daemon threads) for background work.
 */
public class ThreadPoolUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "zcxl-pool-" + mCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        // A null task is dropped here, because ThreadPoolExecutor.execute throws
        // NullPointerException for it.
        if (runnable == null) {
            return;
        }
        EXECUTOR.execute(runnable);
    }
}
