/*
 * Runs Runnables on a shared cached pool or a shared two-thread scheduler, and creates a separate
 * scheduler for fixed-rate work. Futures from the first two methods are stopped with
 * releaseThreadPool(Future). The fixed-rate scheduler belongs to the caller and keeps running
 * until it is passed to releaseThreadPool(ScheduledExecutorService).
 */
package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    /**
     * Creates threads on demand and reuses idle ones.
     */
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();
    /**
     * Delayed tasks share these two threads, so a third task that falls due at the same time waits
     * for one of them to become free.
     */
    private static final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2);

    public static Future<String> executeCachedThread(Runnable runnable) {
        // Pairing the Runnable with a fixed result gives the future its String type. get()
        // therefore only signals completion.
        return cachedPool.submit(runnable, "");
    }

    public static Future<String> executeScheduledThread(Runnable runnable, long delay) {
        return scheduledPool.schedule(Executors.callable(runnable, ""), delay, TimeUnit.MILLISECONDS);
    }

    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        // Each call starts its own thread, which repeats the task every period milliseconds until
        // it is shut down.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        return service;
    }

    public static void releaseThreadPool(Future<?> future) {
        if (future != null) {
            // cancel(true) also interrupts a task that is already running. A task that has
            // finished is not affected.
            future.cancel(true);
        }
    }

    public static void releaseThreadPool(ScheduledExecutorService service) {
        if (service != null) {
            // shutdownNow drops the runs still to come and interrupts the current one.
            service.shutdownNow();
        }
    }
}
