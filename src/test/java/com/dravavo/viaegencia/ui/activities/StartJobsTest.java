/*
 * Drives the app's first screens end to end under Robolectric. Each test starts a server through
 * Host, launches the app, follows the screens that open next and checks what they show, toast or
 * start. The order matters: a server must be running before launch, or stopped at once to make the
 * version check fail, and settle runs after every test. The assertions read shadowed toasts,
 * dialogs and started intents, not the screens' fields, so they hold as long as the visible
 * behaviour stays the same.
 */
package com.dravavo.viaegencia.ui.activities;

import static com.dravavo.viaegencia.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start, the update screen, the opening screen with its tour, register, forgot credentials. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Nothing a test leaves running reaches into the next one. */
	@After
	public void settle() {
		Host.settle();
	}

	/**
	 * Starts a server, launches the app and returns the screen that follows the launch screen. The
	 * first test shows this is the OpeningScreen when the server answers, so callers tap its
	 * buttons directly.
	 */
	private static Activity opening() {
		Host.startServer();
		Host.launch();
		return Host.next();
	}

	@Test
	public void startChecksVersionThenOpensOpeningScreenEvenWhenTheCheckFails() {
		// First pass: the server answers, so the version check succeeds and the launch screen
		// hands over to the opening screen.
		Host.startServer();
		final Activity splash = Host.launch();
		assertTrue(Host.next() instanceof OpeningScreen);
		// The launch screen finishes as it hands over, so back from the opening screen does not
		// return to it.
		assertTrue(splash.isFinishing());

		// Second pass: the server is started and stopped at once, so the check fails. The app
		// still goes on to the opening screen and only toasts the no-connection message.
		Host.startServer().stop();
		Host.launch();
		assertTrue(Host.next() instanceof OpeningScreen);
		assertEquals(splash.getString(R.string.alert_dialog_no_connection_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateScreenShowsServerMessageOpensAddressAndOnlyOptionalOneCanBeSkipped() {
		// Two version strings go to the server. This pair leads to an update screen that can be
		// skipped, and the pair used further down leads to one that cannot.
		Host.startServer().setVersions("1.1.0", "0.9.0");
		Host.launch();
		final Activity update = Host.next();
		assertTrue(update instanceof AppUpdateScreen);
		// The message is the server's text, not a string resource, so it is matched as a literal.
		assertTrue(Host.texts(update).contains("A new version of VIA Dravavo is available."));
		update.findViewById(R.id.app_update_button).performClick();
		// The update button starts a view intent to the store address and nothing else.
		final Intent browser = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dravavo.viaegencia", browser.getDataString());
		// Skipping finishes the update screen and then opens the opening screen, as a normal start
		// would.
		update.findViewById(R.id.navigation_bar_right_button).performClick();
		assertTrue(update.isFinishing());
		assertTrue(Host.next() instanceof OpeningScreen);

		Host.startServer().setVersions("2.0.0", "1.5.0");
		Host.launch();
		final Activity forced = Host.next();
		// With the second pair the skip button is gone and back finishes the screen without
		// starting anything, so the user cannot get past the update.
		assertEquals(View.GONE, forced.findViewById(R.id.navigation_bar_right_button).getVisibility());
		forced.onBackPressed();
		assertTrue(forced.isFinishing());
		assertNull(Host.nextStarted());
	}

	@Test
	public void tourGalleryAndContactFormSendsMailToTheChosenCountry() {
		opening().findViewById(R.id.take_tour_button).performClick();
		final Activity tour = Host.next();
		assertTrue(tour instanceof PreviewScreen);
		final Gallery gallery = tour.findViewById(R.id.images_gallery);
		final RadioGroup pages = tour.findViewById(R.id.gallery_page_control_radio_group);
		// The page control holds one radio button per gallery image, so the two counts must be
		// equal.
		assertEquals(gallery.getCount(), pages.getChildCount());
		assertTrue(Host.texts(tour).contains(tour.getString(R.string.preview_screen_gallery_text_1)));
		// The change of selection reaches the page control and the caption later, so the test
		// waits for the third button and the third caption before counting.
		gallery.setSelection(2);
		Host.await(() -> ((RadioButton) pages.getChildAt(2)).isChecked()
				&& Host.texts(tour).contains(tour.getString(R.string.preview_screen_gallery_text_3)));
		// Exactly one page indicator may be checked at a time.
		assertEquals(1, countChecked(pages));

		((RadioButton) tour.findViewById(R.id.right_radio_button)).setChecked(true);
		// Checking the right-hand radio button swaps the welcome page for the contact page.
		assertEquals(View.VISIBLE, tour.findViewById(R.id.contact_page).getVisibility());
		assertEquals(View.GONE, tour.findViewById(R.id.welcome_page).getVisibility());
		type(tour, R.id.name_edit_field, "Kari Nordmann");
		type(tour, R.id.company_edit_field, "Fjord AS");
		type(tour, R.id.email_edit_field, "kari@fjord.example");
		type(tour, R.id.phone_edit_field, "+47 22 00 00 00");
		// All four text fields are filled but no country has been chosen, so sending is refused
		// with the all-fields toast.
		tour.findViewById(R.id.send_button).performClick();
		assertEquals(tour.getString(R.string.all_fields_required_notification_message), ShadowToast.getTextOfLatestToast());

		tour.findViewById(R.id.country_button).performClick();
		final AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the country dialog is the one whose name is the norway_country_name string, as
		// the button's label then shows.
		shadowOf(countries).clickOnItem(2);
		assertEquals(tour.getString(R.string.norway_country_name), Host.text(tour, R.id.country_button));
		type(tour, R.id.email_edit_field, "kari at fjord");
		// The country is set now, so the malformed address is what the check reports, and no
		// intent is started.
		tour.findViewById(R.id.send_button).performClick();
		assertEquals(tour.getString(R.string.invalid_email_notification_message), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());

		type(tour, R.id.email_edit_field, "kari@fjord.example");
		tour.findViewById(R.id.send_button).performClick();
		// Valid input starts a chooser around a send intent of type message/rfc822. The recipient
		// is the contact address resource for the chosen country, and the body holds each field
		// and the country name.
		final Intent chooser = Host.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {tour.getString(R.string.viaegencia_norway_contact_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		final String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Kari Nordmann") && body.contains("Fjord AS") && body.contains("+47 22 00 00 00")
				&& body.contains(tour.getString(R.string.norway_country_name)));
	}

	/**
	 * Casts every child, so the group must hold only RadioButtons or a ClassCastException follows.
	 */
	private static int countChecked(RadioGroup group) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			n += ((RadioButton) group.getChildAt(i)).isChecked() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void registerShowsServerStatusTextOrItsError() {
		// Register sends the typed address to the server and shows the server's own wording.
		opening().findViewById(R.id.register_button).performClick();
		final Activity register = Host.next();
		assertTrue(register instanceof RegisterScreen);
		type(register, R.id.email_edit_field, "anna.berg@example.com");
		register.findViewById(R.id.send_button).performClick();
		// The reply arrives later, so the test waits for the toast instead of asserting at once.
		Host.await(() -> "Your user name and password have been sent to anna.berg@example.com.".equals(ShadowToast.getTextOfLatestToast()));

		type(register, R.id.email_edit_field, "nobody@example.com");
		register.findViewById(R.id.send_button).performClick();
		// For an unknown address the server's error appears in an alert dialog, not a toast, and
		// the send button is enabled again for another try.
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No user is registered with the address nobody@example.com.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(register.findViewById(R.id.send_button).isEnabled());
	}

	@Test
	public void forgotCredentialsClosesWithServerMessageOrToastsItsError() {
		// The forgot-credentials screen is reached through the login screen, not straight from the
		// opening screen.
		opening().findViewById(R.id.login_button).performClick();
		final Activity login = Host.next();
		login.findViewById(R.id.forgot_password_button).performClick();
		final Activity forgot = Host.next();
		assertTrue(forgot instanceof ForgotCredentialsScreen);
		type(forgot, R.id.email_edit_field, "nobody@example.com");
		forgot.findViewById(R.id.send_button).performClick();
		Host.await(() -> "No user is registered with the address nobody@example.com.".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the screen stays open with its send button enabled, and the error is only
		// toasted.
		assertTrue(!forgot.isFinishing() && forgot.findViewById(R.id.send_button).isEnabled());

		type(forgot, R.id.email_edit_field, "ole.hansen@example.com");
		forgot.findViewById(R.id.send_button).performClick();
		// On success the screen finishes after the reply, so the test waits for that before
		// reading the server's message from the toast.
		Host.await(forgot::isFinishing);
		assertEquals("Your user name and password have been sent to ole.hansen@example.com.", ShadowToast.getTextOfLatestToast());
	}
}
