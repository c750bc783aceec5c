/*
 * Runs Callables on four threads that are prestarted in the constructor. Tasks are put straight
 * into the deque rather than passed to execute, so the started workers are what take them off;
 * urgent tasks go to the front. wrap turns each Callable into a FutureTask whose done hook reports
 * to the callback and drops the mTasks entry, which cancelTask uses to find the future by its
 * Callable.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * "ThreadPoolBundle": runs Callables on a shared pool; urgent ones go to the head of the queue.
 * A task's IMBusAccessCallback gets (true, result) or (false, error message).
 */
public class ThreadPoolBundleProvider extends BaseServiceProvider {
    private final LinkedBlockingDeque<Runnable> mQueue = new LinkedBlockingDeque<Runnable>();
    /**
     * Four core and four maximum threads with an unbounded queue.
     */
    private final ThreadPoolExecutor mPool = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS, mQueue);
    private final Map<Callable<?>, FutureTask<?>> mTasks = new ConcurrentHashMap<Callable<?>, FutureTask<?>>();

    public ThreadPoolBundleProvider() {
        // Needed because submissions bypass execute; without started workers, queued tasks would
        // never run.
        mPool.prestartAllCoreThreads();
    }

    public <T> void submitTask(Callable<T> task, IMBusAccessCallback callback) {
        // The deque is unbounded, so offerLast always succeeds.
        mQueue.offerLast(wrap(task, callback));
    }

    public <T> void submitTaskUrgent(Callable<T> task, IMBusAccessCallback callback) {
        mQueue.offerFirst(wrap(task, callback));
    }

    public <T> void submitTaskToLast(Callable<T> task) {
        submitTask(task, null);
    }

    /**
     * Interrupts a running task and removes a queued one from the deque; done then sees the
     * cancellation and sends no callback. An unknown or finished Callable does nothing.
     */
    public <T> void cancelTask(Callable<T> task) {
        FutureTask<?> future = mTasks.remove(task);
        if (future != null) {
            future.cancel(true);
            mQueue.remove(future);
        }
    }

    public int getTaskCount() {
        // A snapshot sum of waiting and running tasks.
        return mQueue.size() + mPool.getActiveCount();
    }

    private <T> FutureTask<T> wrap(final Callable<T> task, final IMBusAccessCallback callback) {
        FutureTask<T> future = new FutureTask<T>(task) {
            @Override
            protected void done() {
                // Removing here makes a later cancelTask for this Callable a no-op.
                mTasks.remove(task);
                if (callback == null || isCancelled()) {
                    return;
                }
                CallbackResults results;
                try {
                    // get does not block inside done; a failure answers the cause's string, that
                    // is, the exception the Callable threw.
                    results = new CallbackResults(true, get());
                } catch (Exception e) {
                    results = new CallbackResults(false, String.valueOf(e.getCause()));
                }
                try {
                    callback.onResult(results);
                } catch (RemoteException e) {
                    LogTools.getInstance().e("ThreadPoolBundle", "callback failed", e);
                }
            }
        };
        // Keyed by the Callable, so submitting the same one twice keeps only the latest future for
        // cancelTask.
        mTasks.put(task, future);
        return future;
    }
}
