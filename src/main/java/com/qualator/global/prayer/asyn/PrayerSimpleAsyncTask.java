package com.qualator.global.prayer.asyn;

import android.content.Context;

/**
 * Local task on the shared pool. doInBackground runs on a pool thread; its result, null included,
 * is handed to onPostExecute on the main thread, unless the task was cancelled.
 */
public abstract class PrayerSimpleAsyncTask<D> extends PrayerBaseTaskImpl implements PrayerSimpleAsyncTaskInterface<D> {

	protected Context context;

	public PrayerSimpleAsyncTask(Context context) {
		this.context = context;
	}

	public void start() {
		if (onPreExecute()) {
			mThreadPool.addTask(this);
		}
	}

	@Override
	public boolean onPreExecute() {
		return true;
	}

	@Override
	public boolean run() {
		final D result = doInBackground();
		postToMain(new Runnable() {
			@Override
			public void run() {
				onPostExecute(result);
			}
		});
		return true;
	}
}
