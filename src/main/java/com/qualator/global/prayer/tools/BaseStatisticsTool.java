/*
 * Builds JSON event records for statistics, each combining a block of device, app and session
 * fields with per-event fields. Subclasses call the protected final create, which calls
 * createBase, and createBase fills the cached fields on first use through initialise. Every method
 * is synchronized on the instance, so a first call from two threads cannot interleave the field
 * setup. Initialisation is keyed on pcode being non-empty: if the copied PCODE constant is empty,
 * each record re-runs initialise and gets a new session id; otherwise the session id stays fixed
 * for the life of this instance.
 */
package com.qualator.global.prayer.tools;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStatisticsTool {

	private String sessionId;
	private String pcode;
	private String deviceId; // Related to users
	private String imei;
	private String versionName;
	private String os;
	private String osVersion; // 4.0.4
	private String resolution;
	private String brand;
	private String model;
	private boolean isRoot;
	private String operatorName;
	private int ppi;
	private String cpuName;
	private double cpuFrequency;
	private int cupCores;
	private double memTotle;
	private String language;

	/**
	 * pcode serves as the marker because initialise always assigns it.
	 */
	private synchronized boolean isInitialise() {
		return !TextUtils.isEmpty(pcode);
	}

	/**
	 * Copies the app constants and queries the device once; resolution becomes width and height
	 * joined by "*", for example "1080*1920".
	 */
	private synchronized void initialise() {
		pcode = PrayerConstant.Global.PCODE;
		deviceId = PrayerConstant.Global.DEVICEID;
		imei = PrayerConstant.Global.IMEI;
		versionName = PrayerConstant.Global.VERSION;
		os = PrayerTools.getSystemName();
		osVersion = PrayerTools.getSystemVersion();
		resolution = PrayerUIs.getScreenWidth() + "*"
				+ PrayerUIs.getScreenHeight();
		brand = PrayerTools.getBrandName();
		model = PrayerTools.getDeviceName();
		operatorName = PrayerTools.getNetworkOperatorName();
		ppi = PrayerUIs.getPPI();
		cpuName = PrayerTools.getCpuName();
		cpuFrequency = PrayerTools.getCPUClock();
		cupCores = PrayerTools.getNumCores();
		memTotle = PrayerTools.getMemTotal();
		language = PrayerTools.getLanguage();
		isRoot = PrayerTools.getRootAhth();
		sessionId = PrayerTools.generateSessionId();
	}

	/**
	 * The network type is read at call time rather than cached, since it can change between
	 * events; detail is left out when null. A JSONException is only printed, so the caller may get
	 * a partly filled object.
	 */
	protected final synchronized JSONObject create(String userid, String type,
			JSONObject detail, String isActivate) {
		JSONObject jsonObject = createBase();
		try {
			jsonObject.put("event_net_type", NetWorkTypeUtils.getNetName());
			jsonObject.put("event_userid", userid);
			jsonObject.put("event_type", type);
			if (detail != null) {
				jsonObject.put("event_detail", detail);
			}
			jsonObject.put("event_active_behavior_flag", isActivate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private synchronized JSONObject createBase() {
		if (!isInitialise()) {
			initialise();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("log_type", "event_info");
			jsonObject.put("event_app_name", "MuslimPrayer");
			jsonObject.put("event_client_type", "android_phone");
			jsonObject.put("event_app_version", versionName);
			jsonObject.put("event_device_id", deviceId);
			jsonObject.put("event_device_brand", brand);
			jsonObject.put("event_device_model", model);
			jsonObject.put("event_device_jailbroken", isRoot);
			jsonObject.put("event_device_imei", imei);
			jsonObject.put("event_device_os", os);
			jsonObject.put("event_device_os_version", osVersion);
			jsonObject.put("event_device_resolution", resolution);
			jsonObject.put("event_device_ppi", ppi);
			jsonObject.put("event_device_cup_model", cpuName);
			jsonObject.put("event_device_cup_speed", cpuFrequency);
			jsonObject.put("event_device_cup_core", cupCores);
			jsonObject.put("event_device_memory", memTotle);
			jsonObject.put("event_device_language", language);
			// In org.json, putting null removes the key, so this field never appears in the
			// record.
			jsonObject.put("event_device_detail", null);
			jsonObject.put("session_id", sessionId);
			// The pcode value is sent under "event_tn".
			jsonObject.put("event_tn", pcode);
			jsonObject.put("event_net_provider", operatorName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
