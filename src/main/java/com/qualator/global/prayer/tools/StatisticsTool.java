/*
 * Builds statistics log payloads and passes each one, as a string, to a StatisticsTask that it
 * starts at once. A single shared instance is reached through get(). The JSON envelope comes from
 * the inherited create, and detail logs are first shaped by StandardLogs.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.os.Bundle;

import com.qualator.global.prayer.asyn.impl.StatisticsTask;

import org.json.JSONObject;

public class StatisticsTool extends BaseStatisticsTool {

	private static StatisticsTool statisticsTool = new StatisticsTool();

	private StatisticsTool() {
	}

	public static StatisticsTool get() {
		return statisticsTool;
	}

	/**
	 * app启动log
	 * 
	 * @param context
	 */

	public void startUp(Context context) {
		// The launch event passes no action object to create, only the launch and active strings.
		String statisticsLogs = create(null, "launch", null, "active").toString();

		StatisticsTask task = new StatisticsTask(context, statisticsLogs);
		task.start();
	}

	/**
	 * 打印log
	 * 
	 * @param context
	 * @param type
	 * @param page : 写打点所在页面XXX页面/YYY板块，如"main"
	 * @param position : 写打点在页面的位置，如"enterTime"
	 * @param param : 如"nextLocation": "beijing"(没有可传null)
	 * @param count : 统计的BI key
	 */

	public void uploadDetailLog(Context context, String type, String page, String position, Bundle param, String count) {
		JSONObject action = StandardLogs.formatLogs(context, type, page, position, param, count);
		String statisticsLogs = create(null, "other", action, "active").toString();

		// The count key goes to the task as well, beside its use in formatLogs.
		StatisticsTask task = new StatisticsTask(context, statisticsLogs, count);
		task.start();
	}

}
