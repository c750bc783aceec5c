/*
 * Global SDK state: a static ready flag and two executors that share one daemon thread factory.
 * Uploads go to a five-thread pool and may run in parallel. Events go through a single-thread
 * queue, which runs tasks one by one in submission order.
 */
package com.huawei.it.hwa.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Whether the analytics SDK has started, and its workers: a pool for uploads, a queue for events. */
public final class SdkState {
    private static final SdkState INSTANCE = new SdkState();
    private static volatile boolean ready;
    private final ThreadFactory daemons = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hwa");
            // Daemon threads do not keep the VM alive once all other threads have ended.
            t.setDaemon(true);
            return t;
        }
    };
    private final ExecutorService pool = Executors.newFixedThreadPool(5, daemons);
    private final ExecutorService queue = Executors.newSingleThreadExecutor(daemons);
    /**
     * Default extra for events that carry none. It is volatile because the queue thread reads it.
     */
    private volatile String extra;

    public static SdkState getInstance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public void submit(Runnable task) {
        pool.execute(task);
    }

    public void enqueue(Runnable task) {
        queue.execute(task);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
