/*
 * Runs a network request on the shared pool and hands the outcome to callbacks. start queues the
 * task only when onPreExecute returns true. run checks connectivity, calls doInBackground for a
 * hull, and posts its type, entity and message. post picks the callback by type. The boolean that
 * run returns tells the pool whether the task may be replayed.
 */
package com.qualator.global.prayer.asyn;

import android.content.Context;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.PrayerLogTool;

/**
 * Network task on the shared pool. doInBackground runs on a pool thread; the outcome is handed to
 * onPostExecute, netErr, netNull or dataNull on the main thread, unless the task was cancelled.
 */
public abstract class PrayerHttpAsyncTask<T extends MuslimPrayerBaseBean> extends PrayerBaseTaskImpl implements
		PrayerHttpAsyncTaskInterface<T> {
	private static final String TAG = "PrayerHttpAsyncTask";

	protected Context context;

	public PrayerHttpAsyncTask(Context context) {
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

	/**
	 * No network skips doInBackground; a null hull counts as no data. Returns false on failure.
	 */
	@Override
	public boolean run() {
		if (!NetWorkTypeUtils.isNetAvailable()) {
			// The entity and message are null here; netNull takes no arguments, so only the type
			// matters.
			post(MuslimPrayerHttpConstant.DATA_TYPE_NET_NULL, null, null);
			return false;
		}
		MuslimPrayerDataHull<T> hull;
		try {
			hull = doInBackground();
		} catch (Exception e) {
			// Any exception from doInBackground is reported as a network error and counts as a
			// failure, so a pool with replay on queues the task again.
			post(MuslimPrayerHttpConstant.DATA_TYPE_NET_ERROR, null, e.toString());
			return false;
		}
		if (hull == null) {
			post(MuslimPrayerHttpConstant.DATA_TYPE_DATA_NULL, null, null);
			// A null hull is reported as no data but returns true, so the task is not replayed.
			return true;
		}
		int dataType = hull.getDataType();
		post(dataType, hull.getDataEntity(), hull.getErrorMsg());
		// Only success and no-parser count as done. Server, data, parse and network errors return
		// false and may be replayed.
		return dataType == MuslimPrayerHttpConstant.DATA_TYPE_SUCCESS
				|| dataType == MuslimPrayerHttpConstant.DATA_TYPE_NO_PARSER;
	}

	private void post(final int dataType, final T dataEntity, final String errMsg) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				// Server errors, empty data, parse errors and any other type fall to dataNull with
				// their own type and message.
				switch (dataType) {
				case MuslimPrayerHttpConstant.DATA_TYPE_SUCCESS:
				case MuslimPrayerHttpConstant.DATA_TYPE_NO_PARSER:
					onPostExecute(dataType, dataEntity);
					break;
				case MuslimPrayerHttpConstant.DATA_TYPE_NET_NULL:
					netNull();
					break;
				case MuslimPrayerHttpConstant.DATA_TYPE_NET_ERROR:
					netErr(dataType, errMsg);
					break;
				default:
					dataNull(dataType, errMsg);
				}
			}
		});
	}

	/**
	 * The default handlers only log; subclasses override them to react.
	 */
	public void netErr(int dataType, String errMsg) {
		PrayerLogTool.e(TAG, "netErr " + dataType + " " + errMsg);
	}

	public void netNull() {
		PrayerLogTool.e(TAG, "netNull");
	}

	public void dataNull(int dataType, String errMsg) {
		PrayerLogTool.e(TAG, "dataNull " + dataType + " " + errMsg);
	}
}
