package com.qualator.global.prayer.asyn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Local task on the shared pool. doInBackground runs on a pool thread; its result, null included,
 * is handed to onPostExecute on the main thread, unless the task was cancelled.
 */
public abstract class PrayerSimpleAsyncTask<D> extends PrayerBaseTaskImpl implements PrayerSimpleAsyncTaskInterface<D> {

	protected Context context;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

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
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					onPostExecute(result);
				}
			}
		});
		return true;
	}
}
