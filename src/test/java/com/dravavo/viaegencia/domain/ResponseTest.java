/*
 * Checks how ResponseStatus maps a status code to a type, and what Response.check does with each
 * type on a plain Activity. Information returns true with no dialog. A null response, a warning or
 * an error returns false and shows an alert, whose title and message are checked and which is then
 * dismissed.
 */
package com.dravavo.viaegencia.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.dravavo.viaegencia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Response.check, which every SOAP screen uses: the status code range decides success or which dialog. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	/**
	 * Builds a Response from a bare ResponseStatus, so check can be fed any code and text.
	 */
	private static final class Reply extends Response {
		Reply(int code, String text) {
			super(new ResponseStatus(code, text, null));
		}
	}

	@Test
	public void statusCodeRangesGiveTheType() {
		// The bounds as asserted: 1000 and 1999 are information, 2000 and 2999 are warning, and
		// 999, 3100 and 4003 are error.
		assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, new ResponseStatus(1000).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, new ResponseStatus(1999).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_WARNING, new ResponseStatus(2000).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_WARNING, new ResponseStatus(2999).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_ERROR, new ResponseStatus(3100).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_ERROR, new ResponseStatus(999).getStatusType());
		assertEquals(ResponseStatus.STATUS_TYPE_ERROR, new ResponseStatus(4003).getStatusType());
		assertNull(new ResponseStatus(1000, "ok", null, "").getLoginToken());
	}

	@Test
	public void checkPassesInformationAndShowsADialogForTheRest() {
		// A plain Activity is enough, because check only needs a screen to show its dialog on.
		final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Response.check(new Reply(1500, "Sent"), screen));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A null response reads as no connection: the error title with the no-connection message,
		// not a server text.
		assertFalse(Response.check(null, screen));
		assertDialog(R.string.alert_dialog_error_title, screen.getString(R.string.alert_dialog_no_connection_message));
		// Warnings and errors show the server's own status text as the message.
		assertFalse(Response.check(new Reply(2100, "Seat not confirmed"), screen));
		assertDialog(R.string.alert_dialog_warning_title, "Seat not confirmed");
		assertFalse(Response.check(new Reply(4003, "No such user"), screen));
		assertDialog(R.string.alert_dialog_error_title, "No such user");
	}

	private static void assertDialog(int title, String message) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Dismissed so that a later assertDialog fails on isShowing if check shows no new dialog,
		// since getLatestAlertDialog would still return this one.
		dialog.dismiss();
	}
}
