/*
 * Keeps usage counters and flags on the device in one private SharedPreferences file, keyed by the
 * short code strings declared here. Callers write a fixed int, bump a counter or store a string,
 * and read an int back. Each method opens the same file by name, so all of them share one store
 * and a key written by one is visible to the others. The same codes are also passed as the BI key
 * of uploaded logs, as MainActivity does with StatisticsTool.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Statistician {

	/**
	 * Shared int constants for log values; logCount counts up from LOG_VALUE_ZERO in steps of
	 * LOG_VALUE_ONE, and MainActivity writes LOG_VALUE_ZERO as a status flag.
	 */
	public interface LogValue {
		int LOG_VALUE_DEFAULT = -1;
		int LOG_VALUE_ZERO = 0;
		int LOG_VALUE_ONE = 1;
	}

	/**
	 * Name of the preferences file every method here opens; changing it starts a fresh, empty
	 * store and leaves the existing counts behind in the old file.
	 */
	private final static String APP_LOG_NAME = "log";

	// 时间相关：
	/**
	 * app首次进入时间
	 */
	public final static String FIRST_ENTER_APP_TIME = "f_e_a_t";

	/**
	 * 时间模块tab页点击uv
	 */
	public final static String UI_TIME_TAB_UV = "u_ttu";
	/**
	 * Every key in this class must stay distinct, because all of them share one preferences file
	 * and a repeated string would make two statistics overwrite each other.
	 */
	public final static String TIME_LOCATION = "ti_loca";
	public final static String TIME_TIME_SCROLL_STATUS = "t_tss";
	public final static String TIME_REMIND = "ti_rem";

	public final static String LOCATION_DEFAULT_LAUNCH = "lo_de_la";
	public final static String LOCATION_GPS_LAUNCH = "lo_gps_la";
	public final static String LOCATION_SEARCH_LAUNCH = "lo_se_la";

	public final static String LOCATION_GPS_START = "lo_gps_st";
	public final static String LOCATION_GPS_FAIL = "lo_gps_fa";
	public final static String LOCATION_GPS_SUCCESS = "lo_gps_su";
	public final static String LOCATION_GPS_RESTART = "lo_gps_re";

	public final static String LOCATION_SEARCH = "lo_se";

	public final static String TIME_CHECK = "ti_che";
	public final static String REMIND_CHECK = "re_ck";
	public final static String REMIND_STOP = "re_st";

	public final static String ENTER_REMIND = "en_re";
	public final static String REMIND_FAIL = "re_fa";
	public final static String REMIND_15 = "re_15";
	public final static String REMIND_30 = "re_30";

	public final static String RING_STATUS = "ri_st";
	public final static String TIME_RING_ICON_UV = "t_riu";

	public final static String RING_STATUS_CHOOSE = "ri_st_ch";
	public final static String SETTING_MUSIC_NAME = "s_mn";

	public final static String TIME_CITY_ICON_UV = "t_ciu";
	public final static String ALGORITHM_ENTER = "al_en";

	public final static String ALGORITHM_CHOOSE = "al_ch";
	public final static String ALARM_PRAYER = "a_p";

	public final static String TIME_CALENDAR_PV = "t_cal";

	public final static String BACKGROUD_RANDOM_BG_PV = "bg_rbp";
	public final static String BACKGROUD_FIXED_BG_PV = "bg_fbp";

	public final static String UI_KORAN_TAB_UV = "u_ktu";
	public final static String KORAN_CATALOG_CHAPTER_UV = "k_ccu";
	public final static String KORAN_CATALOG_SCROLL_STATUS = "k_css";

	// 工具相关：
	public final static String TOOLS_KORAN = "to_ko";
	public final static String TOOLS_CALENDAR = "to_ca";
	/**
	 * app进入次数
	 */
	public final static String APP_ENTER_APP_TIMES = "a_eat";
	/**
	 * app在前台还是后台标示
	 */
	public final static String APP_ENTER_APP_STATUS = "a_eas";
	/**
	 * 提交log的时间
	 */
	public final static String SUBMIT_LOG_TIME = "s_l_t";

	// 指南针工具相关：
	public final static String UI_DIRECTION_TAB_UV = "u_dtu";
	public final static String TOOLS_DIRACTION = "to_di";
	public final static String DIRECTION_OPEN_GPS_STATUS = "d_ogs";

	/**
	 * 从widget上启动prayer进入的log
	 */
	public final static String LAUNCH_FROM_WIDGET = "l_f_w";

	// 设置相关：
	public final static String UI_SETTING_NUMBER_UV = "u_snu";

	public final static String SETTING_MUSIC_ITEMS = "s_mis";

	public final static String SETTING_COUNTRY_SELECT_PV = "s_csp";
	public final static String SETTING_BACKGROUD_PV = "s_bgp";

	public final static String SETTING_NOTIFICATION_STATUS = "s_ns";
	public final static String SETTING_SELECT_ALL_RING = "s_sar";

	public final static String SETTING_ONLINE_UPGRADE_PV = "s_oup";
	public final static String SETTING_FEED_BACK = "s_fbs";

	public final static String SETTING_USER_APPRAISE_PV = "s_uap";

	public final static String APPRAISE_CREAT = "appraise_cr";
	public final static String APPRAISE_CONFIRM = "appraise_confirm";
	public final static String APPRAISE_CANCLE = "appraise_cancle";

	/**
	 * 通知栏点击次数
	 */
	public final static String NOTIFICATION_CLICK_NUMBER_UV = "n_cnu";

	public final static String UPGRADE_UNFINISHED = "up_uf";
	public final static String UPGRADE_FINISHED = "up_f";

	/**
	 * Overwrites the int stored under tag with value; commit writes synchronously on the calling
	 * thread, so the value is on disk when the method returns.
	 */
	public static void logInt(Context context, String tag, int value) {
		SharedPreferences mPrefs = context.getSharedPreferences(APP_LOG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(tag, value);
		editor.commit();
	}

	/**
	 * Reads the current int for tag, treating an absent key as 0, and stores it plus 1: a first
	 * call writes 1, a second writes 2. If the key already holds a value that is not an int,
	 * getInt throws ClassCastException.
	 */
	public static void logCount(Context context, String tag) {
		SharedPreferences mPrefs = context.getSharedPreferences(APP_LOG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		int count = mPrefs.getInt(tag, LogValue.LOG_VALUE_ZERO) + LogValue.LOG_VALUE_ONE;
		editor.putInt(tag, count);
		editor.commit();
	}

	/**
	 * Stores a string under tag; a later getIntLog on the same tag would fail with
	 * ClassCastException, so keep string keys apart from int keys.
	 */
	public static void logString(Context context, String tag, String value) {
		SharedPreferences mPrefs = context.getSharedPreferences(APP_LOG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(tag, value);
		editor.commit();
	}

	/**
	 * Returns the stored int for tag, or defaultValue when nothing has been written under it yet.
	 */
	public static int getIntLog(Context context, String tag, int defaultValue) {
		SharedPreferences mPrefs = context.getSharedPreferences(APP_LOG_NAME, Context.MODE_PRIVATE);
		return mPrefs.getInt(tag, defaultValue);
	}

}
