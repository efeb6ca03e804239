/*
 * Runs startup work off the main thread. It first posts FINISHED to the callback on the main
 * thread, creates the launcher shortcut when the preference asks for it, and requests startup data
 * for the stored country. The base class then routes the outcome to onPostExecute, which sends
 * FINISHED, or to netErr, netNull or dataNull, which send UNFINISHED. A listener can therefore see
 * FINISHED followed by UNFINISHED. Set the callback before running the task.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.fun.manager.PrayerHttpApi;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;

/**
 * 启动任务
 */
public class StartUpTask extends PrayerHttpAsyncTask<StartUpBean> {
	/**
	 * May be null. Every notifier checks it before calling onFinish.
	 */
	private StartUpTaskCallBack callBack;
	private String countryName="";
	public StartUpTask(Context context) {
		super(context);
	}

	@Override
	public MuslimPrayerDataHull<StartUpBean> doInBackground() {
		// FINISHED is sent, on the main thread, before shortcut creation and the country lookup,
		// and may be sent again by onPostExecute.
		if (callBack != null) {
			postToMain(new Runnable() {
				public void run() {
					callBack.onFinish(StartUpTaskCallBack.FINISHED);
				}
			});
		}
		if(PreferencesManager.getInstance().isCreateShortCutIcon()) {
			PrayerUIs.createShortCutIcon(context);
		}
		// An empty country is still passed to the startup request.
		countryName = PreferencesManager.getInstance().getCurrentCountry();
		if (TextUtils.isEmpty(countryName)) {
		}

		return PrayerHttpApi.requestStartUpData(countryName);
	}

	@Override
	public void onPostExecute(int updateId, StartUpBean data) {
		if (callBack != null) {
			callBack.onFinish(StartUpTaskCallBack.FINISHED);
		}
	}

	@Override
	public void netErr(int updateId, String err) {
		if (callBack != null) {
			callBack.onFinish(StartUpTaskCallBack.UNFINISHED);
		}
	}

	@Override
	public void netNull() {
		if (callBack != null) {
			callBack.onFinish(StartUpTaskCallBack.UNFINISHED);
		}
	}

	@Override
	public void dataNull(int updateId, String err) {
		if (callBack != null) {
			callBack.onFinish(StartUpTaskCallBack.UNFINISHED);
		}
	}

	public StartUpTaskCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(StartUpTaskCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Status codes passed to onFinish: FINISHED is 1 and UNFINISHED is 2.
	 */
	public interface StartUpTaskCallBack {

		public static final int FINISHED = 1;
		public static final int UNFINISHED = 2;

		/**
		 * 任务执行完毕回调
		 * 
		 * @param status FINISHED 或 UNFINISHED
		 */
		void onFinish(int status);

	}

}
