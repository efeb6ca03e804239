/*
 * Reads app settings once, when the class is first used, from the "prayer.properties" resource on
 * the class path, and exposes them through static getters. Boolean settings are false when absent
 * or not "true", and string settings are null when absent. On an IOException the fields keep these
 * defaults. isTestApi can also be changed at runtime; the change lasts for the process only and is
 * not written back.
 */
package com.qualator.global.prayer.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PrayerConfiguration {

	private static String source;
	private static boolean debug;
	private static String pcode;
	private static boolean errorCatch;
	private static String country;
	private static boolean isTestApi;

	static {
		// try-with-resources closes the resource stream after loading.
		try (InputStream in = PrayerConfiguration.class
				.getClassLoader().getResourceAsStream("prayer.properties")) {
			Properties properties = new Properties();
			properties.load(in);
			source = properties.getProperty("prayer.source");
			debug = Boolean.parseBoolean(properties.getProperty("prayer.debug"));
			pcode = properties.getProperty("prayer.pcode");
			errorCatch = Boolean.parseBoolean(properties
					.getProperty("prayer.error.catch"));
			country = properties.getProperty("prayer.country");
			isTestApi = Boolean.parseBoolean(properties.getProperty("prayer.testapi"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getSource() {
		return source;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static String getPcode() {
		return pcode;
	}

	public static boolean isErrorCatch() {
		return errorCatch;
	}

	public static String getCountry() {
		return country;
	}
	
	public static boolean isTestApi(){
		return isTestApi;
	}

	public static void setTestApi(boolean isTestApi){
		PrayerConfiguration.isTestApi = isTestApi;
	}
}
