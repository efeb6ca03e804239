/*
 * Gathers facts about the device, the app and the current date, and sends intents to the widget
 * provider. Everything reads through the application context, so callers pass a Context only to
 * checkPackage and the broadcasts. Each getter catches its own failures and maps them to a neutral
 * value. File-backed facts go through readLine, which scans a text file for a keyed line.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.appwidget.PrayerAppWidgetProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device, app and date facts, and the broadcasts to the widget. The fact getters run while the
 * Application starts, so they return "", 0 or false instead of throwing.
 */
public final class PrayerTools {

	private static Context ctx() {
		return MuslimPrayerApplication.getContext();
	}

	public static String getIMEI() {
		try {
			// getDeviceId can throw without the phone-state permission and can return null on
			// devices without telephony; both cases end as "".
			String imei = ((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Made once and kept in the preferences, so it stays the same across launches.
	 */
	public static String generateDeviceId() {
		String id = PreferencesManager.getInstance().getDevicesID();
		// The first call stores a random UUID, and every later call returns the stored value.
		if (id == null) {
			id = UUID.randomUUID().toString();
			PreferencesManager.getInstance().setDevicesID(id);
		}
		return id;
	}

	public static String getPcode() {
		String pcode = PrayerConfiguration.getPcode();
		// A null configuration value becomes "", so callers can concatenate it without a check.
		return pcode == null ? "" : pcode;
	}

	public static String getCountry() {
		String country = PrayerConfiguration.getCountry();
		return country == null ? "" : country;
	}

	public static String getClientVersionName() {
		try {
			// Looks up the app's own package; NameNotFoundException and any other error give "".
			return ctx().getPackageManager().getPackageInfo(getClientPkgName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getClientVersionCode() {
		try {
			return ctx().getPackageManager().getPackageInfo(getClientPkgName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getClientPkgName() {
		return ctx().getPackageName();
	}

	public static int getGenerateId(String name, String defType) {
		// getIdentifier returns 0 when no resource has that name and type, for example
		// getGenerateId("title", "string") when no such string exists.
		return ctx().getResources().getIdentifier(name, defType, getClientPkgName());
	}

	public static boolean checkPackage(Context context, String packageName) {
		try {
			// Flags 0 ask for no extra package data; only NameNotFoundException is caught.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean checkYoutube() {
		return checkPackage(ctx(), "com.google.android.youtube");
	}

	public static String getSystemName() {
		return "Android";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrandName() {
		return Build.BRAND;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getNetworkOperatorName() {
		try {
			String name = ((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String generateSessionId() {
		return UUID.randomUUID().toString();
	}

	public static boolean getRootAhth() {
		// Root is judged only by an su file in either of two system paths.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The "Hardware" or "Processor" line of /proc/cpuinfo.
	 */
	public static String getCpuName() {
		String hardware = readLine("/proc/cpuinfo", "Hardware");
		// When no line starts with Hardware, the Processor line is used; when both are missing the
		// result is "".
		return hardware.length() > 0 ? hardware : readLine("/proc/cpuinfo", "Processor");
	}

	/**
	 * Highest clock of the first core, in MHz.
	 */
	public static double getCPUClock() {
		try {
			// The file holds kHz, so 1800000 gives 1800.0. A missing file makes readLine return
			// "", parseDouble then throws, and the result is 0.
			return Double.parseDouble(readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "")) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * MemTotal of /proc/meminfo, in MB.
	 */
	public static double getMemTotal() {
		try {
			// The value looks like "2048000 kB". Stripping the non-digits leaves 2048000, and
			// dividing by 1024 gives 2000.0. An empty value throws NumberFormatException, which
			// gives 0.
			return Double.parseDouble(readLine("/proc/meminfo", "MemTotal").replaceAll("[^0-9]", "")) / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The value after ':' on the first line of the file that starts with key, or the whole first
	 * line when key is empty; "" when not found.
	 */
	private static String readLine(String path, String key) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				if (key.length() == 0) {
					return line.trim();
				}
				// The match is case-sensitive and the first matching line wins. A colon is
				// required after the first character, so "Hardware\t: Qualcomm" gives "Qualcomm".
				if (line.startsWith(key) && line.indexOf(':') > 0) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (Exception e) {
		} finally {
			// The reader is closed on every path, including the early returns, and any error while
			// closing is ignored.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	private static String format(String pattern) {
		// Locale.US keeps the digits ASCII whatever the device language; the time zone is the
		// device default.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static String getCurrentDate() {
		return format("yyyy-MM-dd");
	}

	public static String getStringToday() {
		return format("yyyy-MM-dd");
	}

	/**
	 * The same date format plus the time of day, in the device's zone.
	 */
	public static String getCurrentDateDiffCountry() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Whole days from date2 to date1 (both "yyyy-MM-dd"), or "" when either does not parse. The
	 * parse is lenient, so "0000-00-00" reads as a date long past.
	 */
	public static String getTwoDayInterval(String date1, String date2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Both dates are read in UTC, so a daylight-saving change cannot shorten a day. The
			// integer division truncates toward zero, so dates ten days apart give "10", and a
			// later date2 gives a negative count.
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			long gap = sdf.parse(date1).getTime() - sdf.parse(date2).getTime();
			return String.valueOf(gap / (24 * 60 * 60 * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	public static void sendRingChangedBroadcast(Context context, String nameAll) {
		// An explicit intent to the widget provider. The action tells it which update to run, and
		// the extra carries the data for that update.
		Intent intent = new Intent(context, PrayerAppWidgetProvider.class);
		intent.setAction(PrayerAppWidgetProvider.BROADCAST_RING_STATE_CHANGED);
		intent.putExtra("nameAll", nameAll);
		context.sendBroadcast(intent);
	}

	public static void sendReloadDataBroadcast(Context context, boolean isLocal) {
		Intent intent = new Intent(context, PrayerAppWidgetProvider.class);
		intent.setAction(PrayerAppWidgetProvider.BROADCAST_WIDGET_UPDATE);
		// isLocal travels as a boolean extra, read back under the same key.
		intent.putExtra("isLocal", isLocal);
		context.sendBroadcast(intent);
	}

	public static void sendKilledDataBroadcast(Context context, int[] appWidgetIds) {
		Intent intent = new Intent(context, PrayerAppWidgetProvider.class);
		intent.setAction(PrayerAppWidgetProvider.BROADCAST_PROCESS_STATE_CHANGED);
		// The widget ids travel as an int array under the key "ids".
		intent.putExtra("ids", appWidgetIds);
		context.sendBroadcast(intent);
	}
}
