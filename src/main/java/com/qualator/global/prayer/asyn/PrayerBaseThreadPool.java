/*
 * Workers are started in the constructor and loop for the life of the process, polling the shared
 * queue with the timeout from the options. A task whose run returns false or throws goes back to
 * the end of the queue, but only when replay is on and the task is not cancelled.
 */
package com.qualator.global.prayer.asyn;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Fixed set of daemon worker threads taking tasks from one FIFO queue. A cancelled task is
 * skipped; removeTask only reaches a task that has not started.
 */
public class PrayerBaseThreadPool {
	private final LinkedBlockingQueue<PrayerBaseTask> mQueue = new LinkedBlockingQueue<PrayerBaseTask>();
	private final PrayerThreadPoolOptions mOptions;

	public PrayerBaseThreadPool(PrayerThreadPoolOptions options) {
		mOptions = options;
		for (int i = 0; i < options.getSize(); i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "PrayerPool-" + i);
			// Daemon threads do not keep the process alive; a worker leaves its loop only when
			// interrupted while polling.
			worker.setPriority(options.getPriority());
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void addTask(PrayerBaseTask task) {
		mQueue.offer(task);
	}

	public void removeTask(PrayerBaseTask task) {
		mQueue.remove(task);
	}

	private void work() {
		while (true) {
			PrayerBaseTask task;
			try {
				// A null result means no task arrived within waitPeriod milliseconds, and the loop
				// simply waits again.
				task = mQueue.poll(mOptions.getWaitPeriod(), TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return;
			}
			if (task == null || task.isCancelled()) {
				continue;
			}
			boolean done;
			try {
				done = task.run();
			} catch (Throwable t) {
				done = false;
			}
			if (!done && mOptions.isReplayFailTask() && !task.isCancelled()) {
				mQueue.offer(task);
			}
		}
	}
}
