/*
 * Asks the user to confirm cancelling the booking: Yes posts a sticky CLOSE_BOOKING event on
 * EventsBus, and No only closes the dialog. show() adds the fragment only when none with the same
 * tag exists. onCreateDialog builds nothing when AbstractDialog still holds a deferred dismiss.
 */
package com.dravavo.viaegencia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.Events;

/**
 * Dialog displayed upon confirmation of booking data clearing.
 * 
 */
public class BookingCancelDialog extends AbstractDialog {

	/**
	 * Shows Dialog.
	 * 
	 * @param activity
	 *            activity to show dialog on
	 */
	public static void show(final FragmentActivity activity) {
		// The class name is used as the tag, so the fragment manager holds at most one dialog
		// added through this method.
		String tag = BookingCancelDialog.class.getName();
		Fragment fr = activity.getSupportFragmentManager().findFragmentByTag(
				tag);
		// Skips showing when a dialog with this tag is already there, so repeated taps do not
		// stack copies.
		if (fr == null) {
			new BookingCancelDialog().show(activity.getSupportFragmentManager(),
					tag);
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = null;

		// When a dismiss was deferred after the state was saved, checkDismissed() carries it out
		// and returns true, and null is returned instead of building a dialog.
		if (!checkDismissed()) {
			setCancelable(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.button_cancel);
			builder.setMessage(R.string.booking_dialog_cancel_message);
			builder.setPositiveButton(R.string.button_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// sticky event that finishes the booking screens
							EventsBus.sendSticky(Events.CLOSE_BOOKING);
						}
					});
			// A null listener means No only closes the dialog and sends no event.
			builder.setNegativeButton(R.string.button_no, null);
			dialog = builder.create();
		}
		return dialog;
	}
}
