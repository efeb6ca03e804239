/*
 * Wraps Android SharedPreferences so callers read and write single String, int, long and boolean
 * values by key, either in a named private preferences file or, through the shorter overloads, in
 * DEFAULT_NAME. Every setter writes with commit(), which stores to disk before returning, so the
 * value is there for the next read; every getter returns the given default when the key is absent.
 * Long values have only the named-file overloads.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. The overloads with a file name use that private file; the others use
 * DEFAULT_NAME.
 */
public class PreferencesInterface {

	/**
	 * Preferences file used by every overload that takes no file name.
	 */
	private static final String DEFAULT_NAME = "prayer_settings";

	private Context mContext;

	public PreferencesInterface(Context context) {
		mContext = context;
	}

	/**
	 * Looks the file up again on each call instead of keeping it; Context hands back the same
	 * SharedPreferences object for a given name, so a write through one call is seen by the next.
	 */
	private SharedPreferences get(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String name, String key, String defValue) {
		return get(name).getString(key, defValue);
	}

	public void setString(String name, String key, String value) {
		get(name).edit().putString(key, value).commit();
	}

	/**
	 * As with SharedPreferences itself, reading a key stored under another type throws
	 * ClassCastException rather than returning defValue.
	 */
	public int getInt(String name, String key, int defValue) {
		return get(name).getInt(key, defValue);
	}

	public void setInt(String name, String key, int value) {
		get(name).edit().putInt(key, value).commit();
	}

	public long getLong(String name, String key, long defValue) {
		return get(name).getLong(key, defValue);
	}

	public void setLong(String name, String key, long value) {
		get(name).edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String name, String key, boolean defValue) {
		return get(name).getBoolean(key, defValue);
	}

	public void setBoolean(String name, String key, boolean value) {
		get(name).edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return getString(DEFAULT_NAME, key, defValue);
	}

	public void setString(String key, String value) {
		setString(DEFAULT_NAME, key, value);
	}

	public int getInt(String key, int defValue) {
		return getInt(DEFAULT_NAME, key, defValue);
	}

	public void setInt(String key, int value) {
		setInt(DEFAULT_NAME, key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getBoolean(DEFAULT_NAME, key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		setBoolean(DEFAULT_NAME, key, value);
	}
}
