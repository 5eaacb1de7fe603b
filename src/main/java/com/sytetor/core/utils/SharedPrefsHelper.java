/*
 * Wraps one private SharedPreferences file named by PREFERENCES behind a lazily created singleton,
 * opened through SyteTorApp's context on the first getInstance call. Each setter opens its own
 * editor and applies in the background. When a key is missing, getters return null, the caller's
 * default, or false. PREF_KEYS holds key names for the station selection and an alarm time.
 */
package com.sytetor.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytetor.core.SyteTorApp;

public class SharedPrefsHelper {
	public static String PREFERENCES = "SharedPrefsHelper_kjrn";

	private static SharedPrefsHelper instance;
	private SharedPreferences.Editor mEditor;

	private SharedPreferences mSharedPreferences;

	private SharedPrefsHelper() {
		this.mSharedPreferences = SyteTorApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static SharedPrefsHelper getInstance() {
		if (instance == null) {
			instance = new SharedPrefsHelper();
		}
		return instance;
	}

	public void setString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return mSharedPreferences.getString(key, null);
	}

	public void setInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * A missing key reads as false, so an unset flag looks the same as a stored false.
	 */
	public boolean getBoolean(String key) {
		return mSharedPreferences.getBoolean(key, false);
	}

	public interface PREF_KEYS {
		String STATION_SELECTION = "STATION_SELECTION";
		String HOUR = "HOUR";
		String MIN = "MIN";
		String ALARM_SET = "ALARM_SET";
	}
}
