/*
 * Runs work either on Android's main thread or on a shared background pool, depending on which
 * thread calls. isInUiThread compares the caller's Looper with the main Looper, and every other
 * method branches on that check. UI work runs inline when the caller is already on the main
 * thread; otherwise it is posted through the single main-thread Handler. Background work goes to
 * sExecutor only when the call comes from the main thread. The blocking variants wait on the
 * posted FutureTask through getTaskResult.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

	public static Executor sExecutor;
	private static final Handler mMainHandler = new Handler(Looper
			.getMainLooper());

	static {
		sExecutor = newAutoResizeExecutor(4, 16, 60000);
	}

	public static FutureTask<Void> createTaskOnUiThread(final Runnable r) {
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		// On the main thread the returned task has already finished; otherwise it runs when the
		// main Looper reaches the post.
		if (isInUiThread()) {
			task.run();
		} else {
			mMainHandler.post(task);
		}
		return task;
	}

	public static <T> FutureTask<T> createTaskOnUiThread(final Callable<T> c) {
		FutureTask<T> task = new FutureTask<T>(c);
		if (isInUiThread()) {
			task.run();
		} else {
			mMainHandler.post(task);
		}
		return task;
	}

	/***
	 * 执行后台线程的任务
	 * 
	 * @param runnable
	 *            -----------Runnable对象
	 */
	public static void executeOnThread(final Runnable runnable) {
		// Only main-thread callers hand off to sExecutor; any other thread runs the runnable
		// itself and returns after it finishes.
		if (isInUiThread()) {
			sExecutor.execute(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * 执行UI线程更新数据的任务
	 * 
	 * @param c
	 *            ------------Callable对象
	 * @return -------Object 类的返回结果对象
	 */
	public static <T> T executeOnUiThread(Callable<T> c) {
		if (isInUiThread()) {
			try {
				return c.call();
			} catch (Exception ex) {
				throw new UIThreadExecutionException(ex);
			}
		}

		FutureTask<T> task = new FutureTask<T>(c);
		mMainHandler.post(task);
		return getTaskResult(task);
	}

	public static <T> T getTaskResult(FutureTask<T> task) {
		// An interrupt does not end the wait, because get is simply called again; a cancelled task
		// yields null rather than an exception.
		while (true) {
			try {
				return task.get();
			} catch (ExecutionException ex) {
				throw new UIThreadExecutionException(ex);
			} catch (InterruptedException ex) {
				// keep waiting for the result
				continue;
			} catch (CancellationException ex) {
				return null;
			}
		}
	}

	/**
	 * 判断当前线程是否是UI线程
	 * 
	 * @return boolean
	 */
	public static boolean isInUiThread() {
		return mMainHandler.getLooper() == Looper.myLooper();
	}

	/**
	 * 创建并返回执行者
	 * 
	 * @param coreSize
	 *            ----------int 类型
	 * @param maxSize
	 *            ------------int 类型
	 * @param keepAliveTime
	 *            --------------long类型
	 * @return --------Executor -------执行者
	 */
	public static Executor newAutoResizeExecutor(int coreSize, int maxSize,
			long keepAliveTime) {
		// offer accepts a task only while at most one is queued, and a refusal makes
		// ThreadPoolExecutor start a non-core thread. With 4 core and 16 max threads all busy,
		// tasks 5 and 6 wait in the queue and task 7 gets a fifth thread.
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>() {
			private static final long serialVersionUID = -6903933921423432194L;

			@Override
			public boolean offer(Runnable mRunnable) {
				if (size() <= 1) {
					return super.offer(mRunnable);
				}
				return false;
			}
		};
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				coreSize, maxSize, keepAliveTime, TimeUnit.MILLISECONDS,
				queue) {
			protected void afterExecute(Runnable r,
					Throwable t) {
				super.afterExecute(r,
						t);
				MLog.removeOid(Thread.currentThread());
			}
		};
		executor
				.setRejectedExecutionHandler(new RejectedExecutionHandler() {
					public void rejectedExecution(Runnable r,
							ThreadPoolExecutor pool) {
						try {
							// Reached once the pool has maxSize threads and offer refuses;
							// LinkedBlockingQueue.put does not go through the overridden offer, so
							// the task is queued without bound instead of dropped.
							pool.getQueue().put(
									r);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				});
		return executor;
	}

	public static void runOnUiThread(Runnable mRunnable) {
		if (isInUiThread()) {
			mRunnable.run();
		} else {
			FutureTask<Void> task = new FutureTask<Void>(mRunnable, null);
			mMainHandler.post(task);
			ThreadUtils.getTaskResult(task);
		}
	}

	@SuppressWarnings("serial")
	private static class UIThreadExecutionException extends RuntimeException {
		public UIThreadExecutionException(Exception cause) {
			super(cause);
		}
	}

}
