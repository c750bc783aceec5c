/*
 * execute runs the two start hooks on the calling thread, wraps call in a FutureTask on
 * ThreadUtils.sExecutor, and posts the outcome to the main looper, where complete dispatches it.
 * The finished and cancelled flags ensure at most one of the result, error or cancel paths runs,
 * followed by exactly one onFinish.
 */
package com.huawei.icarebaselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs call() on the runtime's thread pool: onPreExecute and onStart before it, then onResult (which
 * hands on to onSuccess) or onError, or onCancelled, and always onFinish, on the main thread.
 */
public abstract class AsyncTaskBase<R> implements Callable<Object> {
    /**
     * Bound to the main looper, so a completion posted from the worker runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected FutureTask<Void> future;
    private volatile boolean cancelled;
    /**
     * Set once complete or cancel has delivered its callbacks; later calls to either then return
     * early.
     */
    private boolean finished;

    @Override
    public abstract Object call() throws Exception;

    protected void onPreExecute() throws Exception {
    }

    protected void onStart() throws Exception {
    }

    @SuppressWarnings("unchecked")
    protected void onResult(Object result) throws Exception {
        onSuccess((R) result);
    }

    protected void onSuccess(R result) throws Exception {
    }

    protected void onError(Throwable e) throws RuntimeException {
        LogUtil.logError(getClass().getName(), "task failed", e);
    }

    protected void onCancelled() throws RuntimeException {
    }

    protected void onFinish() throws RuntimeException {
    }

    public void execute() {
        try {
            onPreExecute();
            onStart();
        } catch (Exception e) {
            // A failing start hook skips the background call and reports through onError and
            // onFinish on the calling thread, not through the handler.
            complete(null, e);
            return;
        }
        // Uses the Runnable form with a null result because the outcome reaches the main thread
        // through MAIN.post, not through future.get.
        future = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                Object r = null;
                Throwable err = null;
                try {
                    r = call();
                } catch (Throwable t) {
                    err = t;
                }
                final Object result = r;
                final Throwable error = err;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        complete(result, error);
                    }
                });
            }
        }, null);
        ThreadUtils.sExecutor.execute(future);
    }

    public void start() {
        execute();
    }

    private void complete(Object result, Throwable error) {
        // A result that arrives after cancel is dropped, and so is any second completion.
        if (finished || cancelled) {
            return;
        }
        finished = true;
        try {
            if (error != null) {
                onError(error);
            } else {
                onResult(result);
            }
        } catch (Exception e) {
            // An exception thrown by onResult or onSuccess also goes to onError; for example, a
            // success handler that throws still ends with onError and then onFinish.
            onError(e);
        } finally {
            onFinish();
        }
    }

    public boolean cancel(boolean mayInterrupt) {
        if (finished || cancelled) {
            return false;
        }
        // Set first so that a completion already posted to the main thread is ignored when it
        // runs.
        cancelled = true;
        if (future != null) {
            // With mayInterrupt true the worker thread is interrupted; whether it stops early
            // depends on how call reacts.
            future.cancel(mayInterrupt);
        }
        finished = true;
        try {
            onCancelled();
        } finally {
            onFinish();
        }
        // Only the first cancel before completion returns true; cancelling a finished task returns
        // false and fires nothing.
        return true;
    }
}
