package com.qualator.global.prayer.asyn;

import android.os.Handler;
import android.os.Looper;

/**
 * AsyncTask-like task on the shared pool: onPreExecute runs on the caller's thread, doInBackground
 * on a pool thread, and onProgressUpdate and onPostExecute on the main thread until cancel().
 */
public abstract class PrayerUpdateBaseAsyncTask<Progress, Result> extends PrayerBaseTaskImpl {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void execute() {
		onPreExecute();
		mThreadPool.addTask(this);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground();

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected final void publishProgress(final Progress... values) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					onProgressUpdate(values);
				}
			}
		});
	}

	@Override
	public boolean run() {
		final Result result = doInBackground();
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
