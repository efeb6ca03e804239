package com.qualator.global.prayer.asyn;

import android.os.Handler;
import android.os.Looper;

/**
 * Asynchronous task run on a shared thread pool; cancelling removes it from the pool.
 *
 */
public abstract class PrayerBaseTaskImpl implements PrayerBaseTask {
	/**
	 * One pool shared by every subclass: five threads, priority one above normal, failed tasks not
	 * replayed.
	 */
	protected static final PrayerBaseThreadPool mThreadPool;
	static {
		PrayerThreadPoolOptions options = new PrayerThreadPoolOptions();
		options.setPriority(Thread.NORM_PRIORITY + 1);
		options.setSize(5);
		options.setWaitPeriod(1000);
		options.setReplayFailTask(false);
		mThreadPool = PrayerThreadPoolFactory.create(options);
	}
	
	protected volatile boolean isCancel = false;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs the step on the main thread, unless the task has been cancelled by then.
	 */
	protected void postToMain(final Runnable step) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					step.run();
				}
			}
		});
	}
	
	@Override
	public void cancel() {
		// The flag is set before removal, so a task that is already running can still see it.
		isCancel = true;
		
		if (mThreadPool != null) {
			mThreadPool.removeTask(this);
		}
	}

	@Override
	public boolean isCancelled() {
		return isCancel;
	}
}
