/*
 * Uploads one event log string by HTTP GET in the background and hands nothing back to the caller.
 * doInBackground always returns null, and onPostExecute is empty. When a counter key is given and
 * the response hull's data type is DATA_TYPE_NO_PARSER, Statistician adds one to that key.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.os.Bundle;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.http.impl.MuslimPrayerHttpBaseParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpTool;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.tools.Statistician;

import org.json.JSONObject;

/**
 * 统计上传任务,后台启动无回调
 */
public class StatisticsTask extends PrayerHttpAsyncTask<MuslimPrayerBaseBean> {

	private String log;
	/**
	 * Null when the two-argument constructor is used, which turns off the counter increment.
	 */
	private String counterKey;

	public StatisticsTask(Context context, String log) {
		super(context);
		this.log = log;
	}

	public StatisticsTask(Context context, String log, String counterKey) {
		super(context);
		this.log = log;
		this.counterKey = counterKey;
	}

	@Override
	public MuslimPrayerDataHull<MuslimPrayerBaseBean> doInBackground() {
		MuslimPrayerDataHull<StartUpBean> dataHull = upload(log);
		// The count goes up only when the key was given and the hull reports DATA_TYPE_NO_PARSER.
		// Any other data type leaves the counter unchanged.
		if (counterKey != null && dataHull.getDataType() == MuslimPrayerHttpConstant.DATA_TYPE_NO_PARSER) {
			Statistician.logInt(context, counterKey, 1);
		}
		return null;
	}

	@Override
	public void onPostExecute(int updateId, MuslimPrayerBaseBean data) {

	}

	/**
	 * Each request uses a new MuslimPrayerHttpTool typed to the bean that the parameter declares.
	 */
	private <T extends MuslimPrayerBaseBean, D> MuslimPrayerDataHull<T> request(MuslimPrayerHttpBaseParameter<T, D, ?> httpParameter) {
		return new MuslimPrayerHttpTool<T>().requsetData(httpParameter);
	}

	/**
	 * 全局上传log
	 */
	public MuslimPrayerDataHull<StartUpBean> upload(String log) {
		String url = "http://applog.portal.example/log.html";
		// The log text goes into the GET options under "json", tagged with type "event_info".
		Bundle option = new Bundle();
		option.putString("type", "event_info");
		option.putString("json", log);
		MuslimPrayerHttpParameter<StartUpBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<StartUpBean, JSONObject>(url, option,
				MuslimPrayerHttpConstant.HTTP_GET, null, 0);
		return request(httpParameter);
	}

}
