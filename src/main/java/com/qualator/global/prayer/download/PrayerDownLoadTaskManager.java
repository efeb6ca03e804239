/*
 * Owns the URL-to-loader map shared by every PrayerDownLoadTask it creates, and limits concurrent
 * downloads through PrayerLodTaskInterface. Each startDownLoad builds a new task wired back to
 * this manager, and that task's events are passed on to the stored DownLoadManagerCallBack after a
 * null check. isContinuePause counts the loaders that are downloading and compares the count with
 * MAX_DOWN_LOAD_COUNT. startDownLoad() resumes one waiting loader, and pause frees a slot the same
 * way.
 */
package com.qualator.global.prayer.download;

import android.view.View;

import com.qualator.global.prayer.bean.PrayerDownLoadingInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrayerDownLoadTaskManager implements PrayerLodTaskInterface{

	private DownLoadManagerCallBack mCallBack;
	private Map<String, PrayerDownLoader> mDownLoaders = new HashMap<String, PrayerDownLoader>();
	/**
	 * isContinuePause is true only when the count is greater than 1: with one loader downloading,
	 * 1 > 1 is false and a new one starts; with two downloading, a third waits.
	 */
	private static final int MAX_DOWN_LOAD_COUNT = 1;
	
	public void startDownLoad(DownLoadManagerCallBack callBack,String url, String fileName,View view){
		// The forwarding callbacks read this field, so replacing it redirects the events of
		// earlier tasks as well.
		mCallBack = callBack;
		PrayerDownLoadTask taks = new PrayerDownLoadTask();
		taks.setmTaskInterface(this);
		taks.startDownLoad(new PrayerDownLoadTask.DownLoadTaskCallBack() {
			@Override
			public void onPreExecute(View view) {
				if (mCallBack != null) {
					mCallBack.onPreExecute(view);
				}
			}

			@Override
			public void startDownLoad(PrayerDownLoadingInfo loadInfo, String url,
					View view) {
				if (mCallBack != null) {
					mCallBack.startDownLoad(loadInfo, url, view);
				}
			}

			@Override
			public void updateProgressUI(String url, int incrementLength) {
				if (mCallBack != null) {
					mCallBack.updateProgressUI(url, incrementLength);
				}
			}

			@Override
			public void actionException(String url) {
				if (mCallBack != null) {
					mCallBack.actionException(url);
				}
			}

			@Override
			public void isWaiting(View view) {
				if (mCallBack != null) {
					mCallBack.isWaiting(view);
				}
			}

			@Override
			public void updateWaitUI(String url) {
				if (mCallBack != null) {
					mCallBack.updateWaitUI(url);
				}
			}
		}, url, fileName, view, mDownLoaders);
	}
	
	/**
	 * An unknown URL is ignored; otherwise the loader is paused and, if the running count is now
	 * within the limit, one waiting loader is started.
	 */
	public void pause(String url){
		if(mDownLoaders != null && mDownLoaders.containsKey(url)){
			mDownLoaders.get(url).pause();
			if(!isContinuePause()){
				startDownLoad();
			}
		}
	}
	
	/**
	 * Pauses every loader without starting any waiting one.
	 */
	public void pauseAll(){
		if(mDownLoaders == null || mDownLoaders.isEmpty()){
			return;
		}
		Set<String> set = mDownLoaders.keySet();
		Iterator<String> it =set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			PrayerDownLoader downLoad = mDownLoaders.get(key);
			downLoad.pause();
		}
	}
	
	

	@Override
	public void startDownLoad() {
		if(mDownLoaders == null || mDownLoaders.isEmpty()){
			return;
		}
		Set<String> set = mDownLoaders.keySet();
		Iterator<String> it =set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			PrayerDownLoader downLoad = mDownLoaders.get(key);
			if(downLoad.isWaiting()){
				downLoad.startDownLoad();
				// mCallBack is used without a null check, so startDownLoad(callBack, ...) must
				// have set it before any loader waits.
				mCallBack.updateWaitUI(key);
				break;
			}
		}
	}

	@Override
	public boolean isContinuePause() {
		int count = 0;
		if(mDownLoaders == null || mDownLoaders.isEmpty()){
			// An empty map gives 0 > 1, which is false, so a new download may start.
			return count > MAX_DOWN_LOAD_COUNT;
		}
		Set<String> set = mDownLoaders.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			PrayerDownLoader downLoad = mDownLoaders.get(key);
			if (downLoad.isDownLoading()) {
				count++;
			}
		}
		return count > MAX_DOWN_LOAD_COUNT;
	}
	
	public interface DownLoadManagerCallBack{
		public void onPreExecute(View view);
		public void startDownLoad(PrayerDownLoadingInfo loadInfo, String url,
				View view);
		public void updateProgressUI(String url, int incrementLength);
		public void actionException(String url);
		public void isWaiting(View view);
		public void updateWaitUI(String url);
	}

}
