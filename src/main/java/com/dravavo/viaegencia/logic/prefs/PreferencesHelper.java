/*
 * Adds string-array and date storage on top of SharedPreferences. Arrays go through one shared
 * Gson instance as JSON text, and dates are stored as a long. The put methods only stage changes
 * on the caller's editor, so nothing is written until the caller commits or applies it.
 */
package com.dravavo.viaegencia.logic.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Date;

/**
 * Stores the value types SharedPreferences has no putter for. A null value removes the key, and a
 * missing key reads back as null.
 */
final class PreferencesHelper {

	private static final Gson GSON = new Gson();

	/**
	 * The array is kept as a JSON array, so any string, including separators and quotes, reads
	 * back unchanged and in order.
	 */
	static void putStringArray(SharedPreferences.Editor editor, String key, String[] values) {
		if (values == null) {
			editor.remove(key);
		} else {
			editor.putString(key, GSON.toJson(values));
		}
	}

	static String[] getStringArray(SharedPreferences prefs, String key) {
		String json = prefs.getString(key, null);
		return json == null ? null : GSON.fromJson(json, String[].class);
	}

	/**
	 * Kept as epoch milliseconds.
	 */
	static void putDate(SharedPreferences.Editor editor, String key, Date date) {
		if (date == null) {
			editor.remove(key);
		} else {
			editor.putLong(key, date.getTime());
		}
	}

	static Date getDate(SharedPreferences prefs, String key) {
		// contains is checked first because getLong needs a default value. Without the check, a
		// missing key would read back as the epoch instead of null.
		return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
	}
}
