package com.qualator.global.prayer.asyn;

/**
 * Settings of a pool: thread priority and count, how long an idle thread waits for a task, and
 * whether a task whose run returned false is queued again.
 */
public class PrayerThreadPoolOptions {
	private int priority = Thread.NORM_PRIORITY;
	private int size = 1;
	private long waitPeriod = 100;
	private boolean replayFailTask;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getWaitPeriod() {
		return waitPeriod;
	}

	public void setWaitPeriod(long waitPeriod) {
		this.waitPeriod = waitPeriod;
	}

	public boolean isReplayFailTask() {
		return replayFailTask;
	}

	public void setReplayFailTask(boolean replayFailTask) {
		this.replayFailTask = replayFailTask;
	}
}
