/*
 * Persists the logged-in user's session and profile as entries in the default preferences file and
 * rebuilds them on demand. saveSession and getSession handle login, password, profile id,
 * permissions, token and last login date. saveUser and getUser handle traveller name and id,
 * support phones and last update date, and removeUser deletes both groups. Every method is static
 * synchronized on the class, so within one process a save, read or removal never interleaves with
 * another of these calls.
 */
package com.dravavo.viaegencia.logic.prefs;

import android.content.SharedPreferences;

import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.domain.UserSession;

public final class UserPreferences {

    private static final String KEY_LOGIN = "user_login";
    private static final String KEY_PASSWORD = "user_password";
    private static final String KEY_LAST_LOGGED_IN_DATE = "user_last_logged_in_date";
    private static final String KEY_SESSION_TOKEN = "user_session_token";

    private static final String KEY_TRAVELLER_NAME = "user_traveller_name";
    private static final String KEY_TRAVELLER_NAME_ID = "user_traveller_name_id";
    private static final String KEY_LAST_UPDATED_DATE = "user_last_updated_date";
	private static final String KEY_PROFILE_ID = "user_profile_id";
	private static final String KEY_PERMISSIONS = "user_permissions";
	
	private static final String KEY_SUPPORT_PHONE = "user_support_phone";
	private static final String KEY_OVERRIDDEN_SUPPORT_PHONE = "user_overridden_support_phone";
	
    public static synchronized void saveSession(UserSession userSession) {
        // All session entries go through one editor and a single commit, so the stored session
        // changes as a unit.
        SharedPreferences.Editor editor = Preferences.prefs().edit();
        editor.putString(KEY_LOGIN, userSession.getUserName());
        editor.putString(KEY_PASSWORD, userSession.getPassword());
		editor.putString(KEY_PROFILE_ID, userSession.getProfileId());
		PreferencesHelper.putStringArray(editor, KEY_PERMISSIONS, userSession.getPermissions());
        editor.putString(KEY_SESSION_TOKEN, userSession.getToken());
        PreferencesHelper.putDate(editor, KEY_LAST_LOGGED_IN_DATE, userSession.getLastLoggedInDate());
        editor.commit();
    }

    public static synchronized UserSession getSession() {
        SharedPreferences prefs = Preferences.prefs();
        // A fresh UserSession is always returned, even when nothing has been saved; each missing
        // string key then reads as null.
        UserSession userSession = new UserSession();
        userSession.setUserName(prefs.getString(KEY_LOGIN, null));
        userSession.setPassword(prefs.getString(KEY_PASSWORD, null));
		userSession.setProfileId(prefs.getString(KEY_PROFILE_ID, null));
		userSession.setPermissions(PreferencesHelper.getStringArray(prefs, KEY_PERMISSIONS));
		userSession.setToken(prefs.getString(KEY_SESSION_TOKEN, null));
        userSession.setLastLoggedInDate(PreferencesHelper.getDate(prefs, KEY_LAST_LOGGED_IN_DATE));
        return userSession;
    }

    public static synchronized void saveUser(UserProfile userProfile) {
        // Like saveSession, this writes the profile in one commit and leaves the session keys as
        // they are.
        SharedPreferences.Editor editor = Preferences.prefs().edit();
        editor.putString(KEY_TRAVELLER_NAME, userProfile.getTravellerName());
        editor.putString(KEY_TRAVELLER_NAME_ID, userProfile.getTravellerNameId());
        
        editor.putString(KEY_SUPPORT_PHONE, userProfile.getSupportPhone());
        editor.putString(KEY_OVERRIDDEN_SUPPORT_PHONE, userProfile.getOverriddenSupportPhone());
        
        PreferencesHelper.putDate(editor, KEY_LAST_UPDATED_DATE, userProfile.getLastUpdatedDate());
        editor.commit();
    }

    public static synchronized UserProfile getUser() {
        SharedPreferences prefs = Preferences.prefs();
        // Missing keys read as null, so a user who was never saved yields an empty profile rather
        // than null.
        UserProfile userProfile = new UserProfile();
        userProfile.setTravellerName(prefs.getString(KEY_TRAVELLER_NAME, null));
        userProfile.setTravellerNameId(prefs.getString(KEY_TRAVELLER_NAME_ID, null));
        
        userProfile.setSupportPhone(prefs.getString(KEY_SUPPORT_PHONE, null));
        userProfile.setOverriddenSupportPhone(prefs.getString(KEY_OVERRIDDEN_SUPPORT_PHONE, null));
        
        userProfile.setLastUpdatedDate(PreferencesHelper.getDate(prefs, KEY_LAST_UPDATED_DATE));
        return userProfile;
    }

    public static synchronized void removeUser() {
        // Session and profile keys are cleared together in one commit; keys that
        // BookingPreferences keeps in the same default file, such as the promo and places flags,
        // are not touched.
        Preferences.prefs().edit()
        	.remove(KEY_LOGIN)
        	.remove(KEY_PASSWORD)
        	.remove(KEY_LAST_LOGGED_IN_DATE)
        	.remove(KEY_SESSION_TOKEN)
        	.remove(KEY_TRAVELLER_NAME)
        	.remove(KEY_TRAVELLER_NAME_ID)
        	.remove(KEY_SUPPORT_PHONE)
        	.remove(KEY_OVERRIDDEN_SUPPORT_PHONE)
        	.remove(KEY_LAST_UPDATED_DATE)
		.remove(KEY_PROFILE_ID)
		.remove(KEY_PERMISSIONS)
		.commit();
    }
}
