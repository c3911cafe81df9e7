/*
 * Covers the account screens reached after login: settings with the support phone, change
 * password, and info with its two feedback mails. Each test logs in through Host and waits until
 * the stored user holds a support phone from the server. It then walks the left navigation
 * buttons, overview to info to settings, to reach the screen under test. Results are checked both
 * in the views and in UserPreferences, which these screens read and write.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import static com.dravavo.viaegencia.Host.text;
import static com.dravavo.viaegencia.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings (support phone), change password, info and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** Nothing a test leaves running reaches into the next one. */
	@After
	public void settle() {
		Host.settle();
	}

	/** Logs in, waits for the list to be loaded from the server and opens the info screen. */
	private static Activity info() {
		final Activity overview = Host.logIn("ole.hansen@example.com", "Passord1");
		// Waiting on the stored support phone rather than on the views means the settings screen
		// reads the server's number, not null.
		Host.await(() -> UserPreferences.getUser().getSupportPhone() != null);
		// The overview's left navigation button opens the info screen.
		overview.findViewById(R.id.navigation_bar_left_button).performClick();
		return Host.next();
	}

	/**
	 * Settings lies one step past info, so it reuses the whole login and info path and opens from
	 * info's left button.
	 */
	private static Activity settings() {
		info().findViewById(R.id.navigation_bar_left_button).performClick();
		return Host.next();
	}

	@Test
	public void supportPhoneOverrideIsStoredAndReset() {
		final Activity settings = settings();
		assertTrue(settings instanceof SettingsScreen);
		// The field first shows the number the server sent, read back through UserPreferences.
		assertEquals("+4722998877", text(settings, R.id.phone_edit_field));
		type(settings, R.id.phone_edit_field, "+4755001122");
		settings.findViewById(R.id.save_button).performClick();
		assertEquals(settings.getString(R.string.settings_screen_stored_notification_message), ShadowToast.getTextOfLatestToast());
		// After saving, the typed number is the user's preferred support phone.
		assertEquals("+4755001122", UserPreferences.getUser().getPreferredSupportPhone());

		settings.findViewById(R.id.reset_button).performClick();
		assertEquals(settings.getString(R.string.settings_screen_reseted_notification_message), ShadowToast.getTextOfLatestToast());
		// Reset clears the override and fills the field with the server's number again.
		assertNull(UserPreferences.getUser().getOverriddenSupportPhone());
		assertEquals("+4722998877", text(settings, R.id.phone_edit_field));
	}

	@Test
	public void changePasswordChecksFieldsThenStoresTheNewOne() {
		settings().findViewById(R.id.change_password_button).performClick();
		final Activity change = Host.next();
		assertTrue(change instanceof ChangePasswordScreen);
		// With every field empty, the all-fields check is what answers.
		change.findViewById(R.id.send_button).performClick();
		assertEquals(change.getString(R.string.all_fields_required_notification_message), ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_password_edit_field, "Passord2");
		type(change, R.id.new_password_edit_field, "Fjellet7");
		change.findViewById(R.id.send_button).performClick();
		// The retyped field is still empty here, yet the wrong old password is what gets reported,
		// checked against the session's stored password.
		assertEquals(change.getString(R.string.wrong_old_password_notification_message), ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_password_edit_field, "Passord1");
		type(change, R.id.retyped_new_password_edit_field, "Fjellet8");
		change.findViewById(R.id.send_button).performClick();
		// The old password is right now, so the mismatch of the two new ones is reported, without
		// asking the server.
		assertEquals(change.getString(R.string.match_passwords_notification_message), ShadowToast.getTextOfLatestToast());

		type(change, R.id.new_password_edit_field, "kort");
		type(change, R.id.retyped_new_password_edit_field, "kort");
		change.findViewById(R.id.send_button).performClick();
		// Passing the local checks, a four-letter password goes to the server, whose
		// minimum-length error comes back as a toast. The session password stays unchanged.
		Host.await(() -> "The new password must have at least 6 characters.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Passord1", UserPreferences.getSession().getPassword());

		type(change, R.id.new_password_edit_field, "Fjellet7");
		type(change, R.id.retyped_new_password_edit_field, "Fjellet7");
		change.findViewById(R.id.send_button).performClick();
		Host.await(() -> "Your password has been changed.".equals(ShadowToast.getTextOfLatestToast()));
		// Only a successful change writes the new password into the session, and the send button
		// is enabled again afterwards.
		assertEquals("Fjellet7", UserPreferences.getSession().getPassword());
		assertTrue(change.findViewById(R.id.send_button).isEnabled());
	}

	@Test
	public void infoShowsVersionAndModeAndSendsBothFeedbackMails() {
		final Activity info = info();
		assertTrue(info instanceof InfoScreen);
		// The version line and each feedback subject carry the same "1.0.0 (1)" string; the API
		// mode text is empty here.
		assertEquals("VIA Egencia v1.0.0 (1)", text(info, R.id.info_version_text));
		assertEquals("", text(info, R.id.info_api_mode_text));
		// Each button is paired by index with the address resource its mail must go to, and both
		// are tried in turn.
		final int[] buttons = {R.id.app_feedback_button, R.id.via_feedback_button};
		final String[] addresses = {info.getString(R.string.apphuset_support_email), info.getString(R.string.info_screen_via_feedback_email)};
		for (int i = 0; i < buttons.length; i++) {
			info.findViewById(buttons[i]).performClick();
			final Intent chooser = Host.nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[] {addresses[i]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0.0 (1)"));
		}
		// Starting the mails leaves the info screen open.
		assertFalse(info.isFinishing());
	}
}
