package com.qualator.global.prayer.asyn;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.bean.MuslimPrayerDataHull;

/**
 * Three steps: onPreExecute may stop the task early, and doInBackground returns a hull whose data
 * type and entity are passed to onPostExecute.
 */
public interface PrayerHttpAsyncTaskInterface<T extends MuslimPrayerBaseBean> {
	/**
	 * Before the execution method of implementation
	 * @return Returns true to perform subsequent operations, false to return early
	 */
	public boolean onPreExecute();
	/**
	 * Execution method of implementation
	 * @return the wrapped result data
	 */
	public MuslimPrayerDataHull<T> doInBackground();
	/**
	 * The execution of the last method of implementation
	 * @param dataType DataType of returned data
	 * @param dataEntity Returns the data
	 */
	public void onPostExecute(int dataType , T dataEntity);
}
