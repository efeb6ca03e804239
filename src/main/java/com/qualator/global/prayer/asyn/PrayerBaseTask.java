/*
 * Contract for a task that can run, be cancelled and queried.
 */
package com.qualator.global.prayer.asyn;

public interface PrayerBaseTask {
	public boolean run();
	public void cancel();
	public boolean isCancelled();
}
