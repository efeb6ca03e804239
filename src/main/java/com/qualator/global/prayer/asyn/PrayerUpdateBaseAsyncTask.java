package com.qualator.global.prayer.asyn;

/**
 * AsyncTask-like task on the shared pool: onPreExecute runs on the caller's thread, doInBackground
 * on a pool thread, and onProgressUpdate and onPostExecute on the main thread until cancel().
 */
public abstract class PrayerUpdateBaseAsyncTask<Progress, Result> extends PrayerBaseTaskImpl {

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
		postToMain(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	@Override
	public boolean run() {
		final Result result = doInBackground();
		postToMain(new Runnable() {
			@Override
			public void run() {
				onPostExecute(result);
			}
		});
		return true;
	}
}
