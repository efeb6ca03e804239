package com.qualator.global.http.parse;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a reply body into a bean in three steps: canParse checks the envelope, getData extracts
 * the part of type D, parse builds the bean. A server error status is kept with setErrorMsg.
 */
public abstract class MuslimPrayerMainParser<T extends MuslimPrayerBaseBean, D> {

	private int errorCode;

	protected abstract boolean canParse(String data);

	protected abstract D getData(String data) throws Exception;

	public abstract T parse(D data) throws Exception;

	/**
	 * Returns null when the envelope is refused or holds no data.
	 */
	public T parseData(String data) throws Exception {
		if (!canParse(data)) {
			return null;
		}
		D d = getData(data);
		return d == null ? null : parse(d);
	}

	protected void setErrorMsg(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 0 when no error status was reported.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	protected boolean has(JSONObject json, String key) {
		return json != null && json.has(key);
	}

	protected int getInt(JSONObject json, String key) {
		return has(json, key) ? json.optInt(key) : 0;
	}

	protected String getString(JSONObject json, String key) {
		return has(json, key) ? json.optString(key) : null;
	}

	protected JSONObject getJSONObject(JSONObject json, String key) {
		return has(json, key) ? json.optJSONObject(key) : null;
	}

	protected JSONArray getJSONArray(JSONObject json, String key) {
		return has(json, key) ? json.optJSONArray(key) : null;
	}
}
