/*
 * Answers connectivity and location questions from system services and opens the matching settings
 * screens. The no-argument forms use the application context, so they can be called from pool
 * threads without a Context. getActiveInfo and isProviderEnabled are where the services are
 * queried.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.qualator.global.prayer.MuslimPrayerApplication;

/**
 * Network and location-provider state, and the system settings screens for both.
 */
public class NetWorkTypeUtils {

	private static NetworkInfo getActiveInfo(Context context) {
		// getActiveNetworkInfo returns null when no network is active, and every caller checks for
		// that before reading it.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that is still connecting does not count; only isConnected makes it available.
		return info != null && info.isConnected();
	}

	public static boolean isNetAvailable() {
		return isNetAvailable(MuslimPrayerApplication.getContext());
	}

	/**
	 * "none" when offline, "wifi", or the mobile subtype such as "LTE".
	 */
	public static String getNetName() {
		NetworkInfo info = getActiveInfo(MuslimPrayerApplication.getContext());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// String.valueOf turns a null subtype name into the text "null" instead of returning null.
		return String.valueOf(info.getSubtypeName());
	}

	private static boolean isProviderEnabled(String provider) {
		LocationManager lm = (LocationManager) MuslimPrayerApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		// The answer comes from the system setting alone; it does not mean a position fix is
		// available.
		return lm.isProviderEnabled(provider);
	}

	public static boolean isGpsOpen() {
		return isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Whether location from Wi-Fi and cell networks is on.
	 */
	public static boolean isWlanGpsOpen() {
		return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void openNetSetting(Context context) {
		openSetting(context, Settings.ACTION_WIRELESS_SETTINGS);
	}

	public static void openGpsSetting(Context context) {
		openSetting(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	private static void openSetting(Context context, String action) {
		Intent intent = new Intent(action);
		// NEW_TASK lets the screen start from a non-Activity context such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
