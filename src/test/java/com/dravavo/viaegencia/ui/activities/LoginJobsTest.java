/*
 * Runs the app's login flow in Robolectric against the local test server. Host.launch starts the
 * app, Host.next returns the next activity started, and clicks and typed text drive each screen.
 * The tests check what UserPreferences and the itinerary cache hold after logging in and out, how
 * screens hand results back down the stack, and what happens when tokens expire. mOpening and
 * mLogin keep the first two screens so that later steps can feed them results or check that they
 * finish.
 */
package com.dravavo.viaegencia.ui.activities;

import static com.dravavo.viaegencia.Host.text;
import static com.dravavo.viaegencia.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.dao.ItineraryDao;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.ui.activities.secured.InfoScreen;
import com.dravavo.viaegencia.ui.activities.secured.ItineraryOverviewScreen;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Log in, log out, leave the app, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/** Nothing a test leaves running reaches into the next one. */
	@After
	public void settle() {
		Host.settle();
	}

	private Activity mOpening;
	private Activity mLogin;

	/**
	 * Starts the server, launches the app and goes from the opening screen to the login screen
	 * through its login button.
	 */
	private void openLogin() {
		Host.startServer();
		Host.launch();
		mOpening = Host.next();
		mOpening.findViewById(R.id.login_button).performClick();
		mLogin = Host.next();
	}

	/** Logs in from the log-in screen and waits for the itinerary list to be loaded from the server. */
	private Activity logIn(String email, String password) {
		openLogin();
		type(mLogin, R.id.email_edit_field, email);
		type(mLogin, R.id.password_edit_field, password);
		mLogin.findViewById(R.id.login_button).performClick();
		final Activity overview = Host.next();
		// The overview starts before the itinerary list has loaded, so the wait covers the load
		// that finishes later.
		Host.await(() -> UserPreferences.getUser().getLastUpdatedDate() != null);
		return overview;
	}

	/**
	 * Takes a hold on the helper for the read and releases it in finally, so the hold count other
	 * tests see is unchanged.
	 */
	private static int cachedItineraries() throws Exception {
		try {
			return ItineraryDao.getInstance().getItineraries(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)).size();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	@Test
	public void logInChecksFieldsShowsServerErrorAndStoresTheSession() {
		openLogin();
		// With both fields empty, the login is refused locally with a toast.
		mLogin.findViewById(R.id.login_button).performClick();
		assertEquals(mLogin.getString(R.string.all_fields_required_notification_message), ShadowToast.getTextOfLatestToast());
		// An address without @ fails the email check.
		type(mLogin, R.id.email_edit_field, "ole.hansen.example.com");
		type(mLogin, R.id.password_edit_field, "Passord1");
		mLogin.findViewById(R.id.login_button).performClick();
		assertEquals(mLogin.getString(R.string.invalid_email_notification_message), ShadowToast.getTextOfLatestToast());

		type(mLogin, R.id.email_edit_field, "ole.hansen@example.com");
		type(mLogin, R.id.password_edit_field, "passord1");
		mLogin.findViewById(R.id.login_button).performClick();
		// With the password in the wrong case, the server's refusal text shows as a toast, no
		// session is stored and no screen is started.
		Host.await(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserPreferences.getSession().isLoggedIn());
		assertNull(Host.nextStarted());

		type(mLogin, R.id.password_edit_field, "Passord1");
		mLogin.findViewById(R.id.login_button).performClick();
		// With the right password the overview opens, and the session holds the credentials, a
		// valid token and the server's profile id.
		assertTrue(Host.next() instanceof ItineraryOverviewScreen);
		final UserSession session = UserPreferences.getSession();
		assertEquals("ole.hansen@example.com", session.getUserName());
		assertEquals("Passord1", session.getPassword());
		assertTrue(session.isSessionValid());
		assertEquals("100871", session.getProfileId());
	}

	@Test
	public void automaticLogInAndOfflineFallbackWithStoredSessionButNotOnARefusal() {
		logIn("ole.hansen@example.com", "Passord1");
		final String firstToken = UserPreferences.getSession().getToken();

		// A second launch with a stored session opens the opening screen, then a login screen
		// flagged for automatic login, then the overview.
		Host.launch();
		Host.next();
		final Activity auto = Host.next();
		assertTrue(auto.getIntent().getBooleanExtra(LoginScreen.INTENT_EXTRA_KEY_AUTO_LOGIN, false));
		assertTrue(Host.next() instanceof ItineraryOverviewScreen);
		// The automatic login gets a new token rather than reusing the stored one.
		assertNotEquals(firstToken, UserPreferences.getSession().getToken());
		// A manual attempt with a wrong password from that screen is refused, and the stored
		// session is not used as a fallback.
		type(auto, R.id.password_edit_field, "Passord2");
		auto.findViewById(R.id.login_button).performClick();
		Host.await(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull("a refusal never falls back to the stored session", Host.nextStarted());

		// With the server stopped, a launch still reaches the overview and shows the cached
		// traveller name and booking reference.
		Host.startServer().stop();
		Host.launch();
		Host.next();
		Host.next();
		final Activity offline = Host.next();
		assertTrue(offline instanceof ItineraryOverviewScreen);
		Host.await(() -> Host.texts(offline).contains("Ole Hansen") && Host.texts(offline).contains("LH3ZPW"));
	}

	@Test
	public void logOutClearsSessionAndCacheAndEmptiesTheLogInFields() throws Exception {
		final Activity overview = logIn("ole.hansen@example.com", "Passord1");
		// One itinerary is cached after logging in.
		assertEquals(1, cachedItineraries());
		overview.findViewById(R.id.navigation_bar_right_button).performClick();
		// Confirms the logout dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(overview::isFinishing);
		assertEquals("Goodbye, Ole Hansen. You are logged out.", ShadowToast.getTextOfLatestToast());
		assertFalse(UserPreferences.getSession().isLoggedIn());
		assertNull(UserPreferences.getUser().getTravellerName());
		assertEquals(0, cachedItineraries());

		// The overview finishes with LOGGED_OUT_RESULT_CODE. Delivering that result to the login
		// screen empties both fields and leaves the screen open.
		assertEquals(ItineraryOverviewScreen.LOGGED_OUT_RESULT_CODE, shadowOf(overview).getResultCode());
		shadowOf(mLogin).receiveResult(overview.getIntent(), shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
		assertEquals("", text(mLogin, R.id.email_edit_field));
		assertEquals("", text(mLogin, R.id.password_edit_field));
		assertFalse(mLogin.isFinishing());
	}

	@Test
	public void backFromTheItineraryListLeavesTheApp() {
		final Activity overview = logIn("ole.hansen@example.com", "Passord1");
		// Back finishes the overview. Passing each result down makes the login screen and then the
		// opening screen finish too, so the app closes.
		overview.onBackPressed();
		assertTrue(overview.isFinishing());
		shadowOf(mLogin).receiveResult(overview.getIntent(), shadowOf(overview).getResultCode(), null);
		assertTrue(mLogin.isFinishing());
		shadowOf(mOpening).receiveResult(mLogin.getIntent(), shadowOf(mLogin).getResultCode(), null);
		assertTrue(mOpening.isFinishing());
	}

	@Test
	public void expiredTokenIsRenewedElseEveryScreenClosesToLogIn() {
		final Activity overview = logIn("ole.hansen@example.com", "Passord1");
		// Opens the info screen on top, to check later that it closes as well.
		overview.findViewById(R.id.navigation_bar_left_button).performClick();
		final Activity info = Host.next();
		assertTrue(info instanceof InfoScreen);

		final String token = UserPreferences.getSession().getToken();
		final Date updated = UserPreferences.getUser().getLastUpdatedDate();
		// Expires every token on the server. The refresh must log in again with the stored
		// credentials, store a new token and start no screen.
		Host.startServer().expireTokens();
		overview.findViewById(R.id.refresh_button).performClick();
		Host.await(() -> !updated.equals(UserPreferences.getUser().getLastUpdatedDate()));
		assertNotEquals(token, UserPreferences.getSession().getToken());
		assertNull(Host.nextStarted());

		final UserSession session = UserPreferences.getSession();
		// A stored password that the server no longer accepts makes the renewal fail.
		session.setPassword("changed elsewhere");
		UserPreferences.saveSession(session);
		Host.startServer().expireTokens();
		overview.findViewById(R.id.refresh_button).performClick();
		// Then all four screens finish, and a login screen is started with CLEAR_TOP and
		// SINGLE_TOP set.
		Host.await(() -> overview.isFinishing());
		for (Activity screen : new Activity[] {mOpening, mLogin, overview, info}) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
		final Intent login = Host.nextStarted();
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
				login.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		// The new login screen is filled in with the stored user name.
		final Activity fresh = Host.open(login);
		assertEquals("ole.hansen@example.com", text(fresh, R.id.email_edit_field));
	}
}
