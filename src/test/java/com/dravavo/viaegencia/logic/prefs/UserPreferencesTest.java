/*
 * Saves a UserSession and a UserProfile through UserPreferences and reads them back. The checks
 * cover permission arrays keeping awkward entries, dates keeping their milliseconds, and null
 * arrays and dates coming back null rather than empty. The second test checks that removeUser
 * clears the session and profile, while the booking promo flag kept by BookingPreferences
 * survives.
 */
package com.dravavo.viaegencia.logic.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.domain.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The session and profile kept in the preferences, through PreferencesHelper's arrays and dates. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

	@Test
	public void sessionRoundTripKeepsArraysAndDatesAndNullClearsThem() {
		final UserSession session = new UserSession();
		session.setUserName("anna.berg@example.com");
		session.setPassword("Reise2024");
		session.setToken("t-1");
		session.setProfileId("100235");
		// Entries with commas, quotes and an empty string test that the array encoding keeps
		// separators and empty items intact.
		session.setPermissions(new String[] {"mobile-booking-visible", "a,b \"c\"", ""});
		session.setLastLoggedInDate(new Date(1717000000123L));
		UserPreferences.saveSession(session);

		UserSession read = UserPreferences.getSession();
		assertEquals("anna.berg@example.com", read.getUserName());
		assertEquals("Reise2024", read.getPassword());
		assertEquals("100235", read.getProfileId());
		assertArrayEquals(new String[] {"mobile-booking-visible", "a,b \"c\"", ""}, read.getPermissions());
		// The lookup ignores case: the stored lower-case name matches the upper-case query.
		assertTrue(read.hasPermission("MOBILE-BOOKING-VISIBLE"));
		assertFalse(read.hasPermission(UserSession.PERMISSION_BOOK));
		// Read back to the millisecond.
		assertEquals(new Date(1717000000123L), read.getLastLoggedInDate());
		assertTrue(read.isSessionValid());

		session.setPermissions(null);
		session.setLastLoggedInDate(null);
		// With the token emptied, the user is still logged in by name and password, but the
		// session is no longer valid.
		session.setToken("");
		UserPreferences.saveSession(session);
		read = UserPreferences.getSession();
		// Null permissions and a null date read back as null, not as an empty array or a zero
		// date.
		assertNull(read.getPermissions());
		assertNull(read.getLastLoggedInDate());
		assertTrue(read.isLoggedIn());
		assertFalse(read.isSessionValid());
	}

	@Test
	public void removeUserClearsSessionAndProfileButNotBookingPreferences() {
		final UserSession session = new UserSession();
		session.setUserName("ole.hansen@example.com");
		session.setPassword("Passord1");
		session.setPermissions(new String[] {"x"});
		UserPreferences.saveSession(session);
		final UserProfile profile = new UserProfile();
		profile.setTravellerName("Ole Hansen");
		profile.setSupportPhone("+4722998877");
		profile.setOverriddenSupportPhone("+4755001122");
		profile.setLastUpdatedDate(new Date(5000L));
		UserPreferences.saveUser(profile);
		BookingPreferences.setBookingPromoIsShown();
		// The overridden phone wins over the support phone.
		assertEquals("+4755001122", UserPreferences.getUser().getPreferredSupportPhone());
		assertEquals(new Date(5000L), UserPreferences.getUser().getLastUpdatedDate());

		UserPreferences.removeUser();
		assertFalse(UserPreferences.getSession().isLoggedIn());
		assertNull(UserPreferences.getSession().getPermissions());
		final UserProfile read = UserPreferences.getUser();
		assertNull(read.getTravellerName());
		assertNull(read.getPreferredSupportPhone());
		assertNull(read.getLastUpdatedDate());
		// The promo was marked as shown, so it is still not shown automatically after removeUser.
		assertFalse(BookingPreferences.isAutoShowBookingPromo());
	}
}
