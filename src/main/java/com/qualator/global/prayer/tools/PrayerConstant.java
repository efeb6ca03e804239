/*
 * Groups app-wide constants: device and app identity values in Global, fixed string identifiers
 * for backgrounds and ring choices, a developer key string, and two intent names. Global's fields
 * are computed by PrayerTools and PrayerUIs when Global is first initialised, so they reflect the
 * device at that moment. They also need the application context from MuslimPrayerApplication to be
 * ready by then. BaseStatisticsTool copies PCODE, DEVICEID, IMEI and VERSION from here into its
 * event records.
 */
package com.qualator.global.prayer.tools;

import android.util.DisplayMetrics;

import com.qualator.global.prayer.MuslimPrayerApplication;

public class PrayerConstant {

	/**
	 * Fields initialise in the order written, and an exception from any helper call fails
	 * initialisation of the whole class. IMEI and DEVICEID are not final, so code may reassign
	 * them and later readers see the new value.
	 */
	public static class Global {
		public static String APP_NAME = "pray";
		public static String APP_ACT = "app";
		public static String APP_JSONP = "ghao123_e69d0977179eeaa5";
		public static String APP_UPGRADE_JSONP = "ghao123_309e56efe6ffc4c2";
		public static String IMEI = PrayerTools.getIMEI();
		public static String DEVICEID = PrayerTools.generateDeviceId();
		public static final String PCODE = PrayerTools.getPcode();
		public static final String VERSION = PrayerTools.getClientVersionName();
		public static final int VERSION_CODE = PrayerTools
				.getClientVersionCode();
		/**
		 * Taken from the application context's resources, so it describes the default display
		 * configuration at first use.
		 */
		public static final DisplayMetrics DISPLAY_METRICS = MuslimPrayerApplication
				.getContext().getResources().getDisplayMetrics();
		public static final String MOBILE_OS = PrayerTools.getSystemName()
				+ "_" + PrayerTools.getSystemVersion();
		/**
		 * Holds only the screen width, unlike the width*height string built in BaseStatisticsTool.
		 */
		public static final String MOBILE_RESOLUTION = String
				.valueOf(PrayerUIs.getScreenWidth());
		public static final String DEVICE_INFO = PrayerTools.getBrandName()
				+ "_" + PrayerTools.getDeviceName();
		public static final String NETWORK_OPERATOR_NAME = PrayerTools
				.getNetworkOperatorName();
		/**
		 * Checked once per process, so installing or removing the app afterwards is not seen until
		 * restart.
		 */
		public static final boolean isInstallYoutube = PrayerTools
				.checkYoutube();
		public static final String COUNTRY = PrayerTools
				.getCountry();
	}
	
	//	Prayer background names
	public static class BackgroudName {
		public static final String BACKGROUD_NIGHT_PRAYER = "backgroud_night_prayer";
		public static final String BACKGROUD_ID_PRAYER = "backgroud_id_prayer";
		public static final String BACKGROUD_SA_PRAYER = "backgroud_sa_prayer";
		public static final String BACKGROUD_SUNRISE = "backgroud_sunrise";
		public static final String BACKGROUD_MORNING_PRAYER = "backgroud_morning_prayer";
		public static final String BACKGROUD_NOONDAY_PRAYER = "backgroud_noonday_prayer";
		public static final String BACKGROUD_AFTERNOON_PRAYER = "backgroud_afternoon_prayer";
		public static final String BACKGROUD_EVENING_PRAYER = "backgroud_evening_prayer";
		public static final String BACKGROUD_AUTO = "backgroud_auto";
	}
	
	public static class SettingRingName {
		public static final String SETTING_RING_ONE = "ring1";
		public static final String SETTING_RING_TWO = "ring2";
		public static final String SETTING_RING_THREE = "ring3";
		public static final String SETTING_RING_FOUR = "ring4";
		public static final String SETTING_RING_FIVE = "ring5";
		public static final String SETTING_RING_SIX = "ring6";
	}

	public static class Google {
		public static final String DEVELOPER_KEY = 
				"YOUR_GOOGLE_DEVELOPER_KEY";
	}

	public static final String LAUNCH_FROM_WIDGET = "launch_from_widget";
	public static final String ACTION_NOTIFICATION_ENTER = "action_notification_enter";
}
