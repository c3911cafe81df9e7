/*
 * Tracks in the default preferences file when places data was last refreshed, with a one-week
 * staleness check, and whether the booking promo should still open automatically.
 */
package com.dravavo.viaegencia.logic.prefs;

public class BookingPreferences {
	
	private static final String PREF_PROMO_OPENED_FIRST_TIME = "pref_promo_opened_first_time";

	private static final long PLACES_UPDATE_INTERVAL = 1000*60*60*24*7; // 1 week
	private static final String PREF_PLACES_LAST_UPDATED = "pref_places_last_updated";	

	public static void setPlacesUpdated () {
		Preferences.prefs().edit().putLong(PREF_PLACES_LAST_UPDATED, System.currentTimeMillis()).commit();
	}
	
	/**
	 * With no stored timestamp, the default 0 makes the elapsed time equal to the current epoch
	 * millis, so an update is reported as needed.
	 */
	public static boolean isPlacesUpdateNeeded () {
		return (System.currentTimeMillis() - Preferences.prefs().getLong(PREF_PLACES_LAST_UPDATED, 0)) > PLACES_UPDATE_INTERVAL;
	}
	
	public static boolean isAutoShowBookingPromo() {
		return Preferences.prefs().getBoolean(PREF_PROMO_OPENED_FIRST_TIME, true);
	}

	public static void setBookingPromoIsShown() {
		Preferences.prefs().edit().putBoolean(PREF_PROMO_OPENED_FIRST_TIME, false).commit();
	}
}
