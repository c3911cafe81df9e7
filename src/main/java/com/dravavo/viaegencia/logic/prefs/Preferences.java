/*
 * Gives package code access to SharedPreferences files through an application Context that init
 * must store first; prefs() opens the default file and prefs(String) opens a named one, both in
 * private mode.
 */
package com.dravavo.viaegencia.logic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper for managing preferences in the application.
 * 
 */
public class Preferences {
	private static final String DEFAILT_PREFERENCES_NAME = "com.dravavo.viaegencia";
	private static Context sAppContext;

	public static void init(Context appContext) {
		sAppContext = appContext;
	}
	
	/**
	 * Returns default preferences.
	 */
	static SharedPreferences prefs() {
		return prefs(DEFAILT_PREFERENCES_NAME);
	}
	/**
	 * Returns object preferences.
	 */
	static SharedPreferences prefs(String preferencesName) {
		// Calling either prefs method before init fails here with a RuntimeException.
		if (sAppContext == null) {
			throw new RuntimeException("PreferencesManager should be initialized by calling init(Context) method.");
		}
		return sAppContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}
}
