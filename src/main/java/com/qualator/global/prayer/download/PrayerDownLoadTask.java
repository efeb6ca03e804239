/*
 * Runs one AsyncTask per download request that finds or creates the PrayerDownLoader for a URL in
 * a map shared with the caller, then either starts that loader or makes it wait. startDownLoad
 * executes the task at once unless a queued task is marked running; in that case it queues the
 * task, and each finishing task executes the head of the queue. Loader events are forwarded to
 * mCallBack. When a loader finishes, it is removed from the shared map and mTaskInterface is asked
 * to start a waiting loader. Each startDownLoad call overwrites the callback, view and map fields,
 * so every task of an instance reports through the latest ones.
 */
package com.qualator.global.prayer.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.qualator.global.prayer.bean.PrayerDownLoadingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件下载异步任务
 * 
 */
public class PrayerDownLoadTask {
	private DownLoadTaskCallBack mCallBack;
	private PrayerLodTaskInterface mTaskInterface;
	private Map<String, PrayerDownLoader> mDownLoaders;
	private View mView;
	/**
	 * Tasks held back while another runs; onPostExecute of the finishing task executes the first
	 * one left here.
	 */
	private List<DownloadTask> mDownLoadTask = new ArrayList<DownloadTask>();

	public void startDownLoad(DownLoadTaskCallBack callBack, String url,
			String fileName, View view,
			Map<String, PrayerDownLoader> downLoaders) {
		this.mCallBack = callBack;
		this.mView = view;
		this.mDownLoaders = downLoaders;
		DownloadTask downloadTask = new DownloadTask(url, fileName);
		if (hasExecuting()) {
			mDownLoadTask.add(downloadTask);
		} else {
			downloadTask.execute();
		}

	}

	/**
	 * Only tasks stored in mDownLoadTask are checked; a task executed directly by startDownLoad is
	 * never added to this list.
	 */
	private boolean hasExecuting() {
		if (mDownLoadTask != null && mDownLoadTask.size() > 0) {
			for (int i = 0; i < mDownLoadTask.size(); i++) {
				DownloadTask task = mDownLoadTask.get(i);
				if (task.isRunning) {
					return true;
				}
			}
		}
		return false;
	}

	public class DownloadTask extends
			AsyncTask<String, Integer, PrayerDownLoadingInfo> {
		private PrayerDownLoader downloader = null;
		private String url = null;
		private String localfile = null;
		/**
		 * Set in onPreExecute and cleared in onPostExecute, so it covers only the background
		 * lookup, not the download itself.
		 */
		public boolean isRunning = false;

		public DownloadTask(String url, String fileName) {
			this.url = url;
			localfile = fileName;
		}

		@Override
		protected void onPreExecute() {
			isRunning = true;
			if (mCallBack != null) {
				mCallBack.onPreExecute(mView);
			}
		}

		@Override
		protected PrayerDownLoadingInfo doInBackground(String... params) {
			PrayerDownLoadingInfo info = null;
			// An empty URL yields null info, so onPostExecute only does its queue handling.
			if (!TextUtils.isEmpty(url)) {
				// Reusing an existing loader keeps one loader per URL; a new loader gets its
				// callback and is put into the shared map before this returns.
				downloader = mDownLoaders.get(url);
				if (downloader == null) {
					downloader = new PrayerDownLoader(url, localfile);
					downloader
							.setmCallBack(new PrayerDownLoader.DownLoadCallBack() {

								@Override
								public void updateProgressUI(String url,
										int incrementLength) {
									mCallBack.updateProgressUI(url,
											incrementLength);
								}

								@Override
								public void actionException(String url) {
									mCallBack.actionException(url);
								}

								@Override
								public void finishDownLoad(String url) {
									if (null != mDownLoaders
											&& mDownLoaders.containsKey(url)) {
										PrayerDownLoader loader = mDownLoaders
												.get(url);
										// The loader is deleted and removed only when it reports
										// completion; a slot is then handed to a waiting loader if
										// the running count is within the limit.
										if (loader.hasFinishDownLoad()) {
											loader.delete(url);
											loader.reset();
											mDownLoaders.remove(url);
											if (mTaskInterface != null
													&& !mTaskInterface
															.isContinuePause()) {
												mTaskInterface
														.startDownLoad();
											}
										}
									}
								}
							});
					mDownLoaders.put(url, downloader);
				}
				// Info is returned only when the loader isn't already downloading, so a repeated
				// request for an active URL starts nothing.
				if (!downloader.isDownLoading()) {
					info = downloader.getDownLoadInfo();
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(PrayerDownLoadingInfo loadInfo) {
			isRunning = false;
			if (loadInfo != null) {
				if (mCallBack != null) {
					mCallBack.startDownLoad(loadInfo, url, mView);
				}
				// When the interface reports that too many loaders are running, this loader waits
				// and the UI is told; otherwise it starts at once.
				if (mTaskInterface != null && mTaskInterface.isContinuePause()) {
					mCallBack.isWaiting(mView);
					downloader.waiting();
				} else {
					downloader.startDownLoad();
				}

			}
			// Removes this task from the queue and executes the next queued task, if any.
			if (mDownLoadTask != null && mDownLoadTask.contains(this)) {
				mDownLoadTask.remove(this);
				if (mDownLoadTask.size() > 0) {
					DownloadTask task = mDownLoadTask.get(0);
					task.execute();
				}
			}
		}
	}

	public interface DownLoadTaskCallBack {
		public void onPreExecute(View view);

		public void startDownLoad(PrayerDownLoadingInfo loadInfo, String url,
				View view);

		public void updateProgressUI(String url, int incrementLength);

		public void actionException(String url);

		public void isWaiting(View view);

		public void updateWaitUI(String url);
	}

	public void setmTaskInterface(PrayerLodTaskInterface mTaskInterface) {
		this.mTaskInterface = mTaskInterface;
	}

}
