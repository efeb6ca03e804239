package com.qualator.global.prayer.asyn;

/**
 * Factory for thread pools
 * 
 */
public class PrayerThreadPoolFactory {

	/**
	 * Used whenever create is given null: one thread at normal priority, wait period 100, failed
	 * tasks not replayed.
	 */
	private static final PrayerThreadPoolOptions defaultOptions;
	static {
		defaultOptions = new PrayerThreadPoolOptions();
		defaultOptions.setPriority(Thread.NORM_PRIORITY);
		defaultOptions.setSize(1);
		defaultOptions.setWaitPeriod(100);
		defaultOptions.setReplayFailTask(false);
	}

	/**
	 * Create a thread pool with the factory method
	 * 
	 * @param options
	 *            Pool options, or null for the defaults
	 * @return the created thread pool
	 */
	public static PrayerBaseThreadPool create(PrayerThreadPoolOptions options) {
		return initialize(options);
	}

	/**
	 * Initialization process
	 * 
	 * @param options pool options, or null for the defaults
	 * @return the created thread pool
	 */
	private static PrayerBaseThreadPool initialize(PrayerThreadPoolOptions options) {
		// Null falls back to the one shared defaults instance rather than a fresh options object.
		options = options == null ? defaultOptions : options;
		return new PrayerBaseThreadPool(options);
	}
}
