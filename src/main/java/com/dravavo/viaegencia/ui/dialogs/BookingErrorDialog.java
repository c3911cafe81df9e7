package com.dravavo.viaegencia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.ws.WsError;
import com.dravavo.viaegencia.logic.ws.WsProtocolException;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.InstanceState;

/**
 * Dialog displayed in case API error happen.
 * 
 * 
 */
public class BookingErrorDialog extends AbstractDialog {

	@InstanceState(value = "error")
	private WsError		mError;

	@InstanceState(value = "message")
	private String		mMessage;

	/**
	 * Shows BookingErrorDialog dialog.
	 * 
	 * @param activity
	 *            activity to show dialog on
	 * @param exception
	 *            WsProtocolException to extract information from
	 * @return true if there is defined message (dialog is needed), otherwise
	 *         false
	 */
	public static boolean show(
			final VIADravavoActivity activity, final WsProtocolException exception) {
		if (exception.isApiError()) {
			WsError error = exception.getApiError();

			if (error.isShowDialog()) {
				// The error is part of the tag, so dialogs for different errors can coexist while
				// the same error is never shown twice.
				String tag = BookingErrorDialog.class.getName() + "_" + error;
				Fragment fr = activity.getSupportFragmentManager()
						.findFragmentByTag(tag);

				if (fr == null) {
					BookingErrorDialog dialog = new BookingErrorDialog();

					dialog.mError = exception.getApiError();
					dialog.mMessage = exception.getApiErrorMessage();

					// If show throws, false is returned as if no dialog were needed, so the caller
					// handles the error itself.
					try {
						dialog.show(activity.getSupportFragmentManager(), tag);
					} catch (Exception e) {
						return false;
					}
				}

				// True also when a dialog for this error is already showing and no new one was
				// created.
				return true;
			}
		}

		return false;
	}

	// ___________________________________________________________________________________________
	// events

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = null;

		if (!checkDismissed()) {
			setCancelable(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(getMessage());

			builder.setNegativeButton(getButtonName(),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					onButtonClick();
				}
			});

			dialog = builder.create();
		}

		return dialog;
	}

	/**
	 * Details message to show.
	 * 
	 * @return message string
	 */
	private String getMessage() {

		// Hardcoded errors show a generic text instead of the server message.
		return mError.isHardcoded() ? getString(R.string.booking_error)
				: mMessage;
	}

	/**
	 * @return close button name
	 */
	private String getButtonName() {

		return mError.isCloseBooking() ? getString(R.string.button_close_booking)
				: getString(R.string.button_close);
	}

	/**
	 * Closes booking screens if the error requires it, otherwise dismisses the dialog.
	 */
	private void onButtonClick() {
		if (mError.isCloseBooking()) {
			EventsBus.sendSticky(Events.CLOSE_BOOKING);
		} else {
			dismiss();
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Back or outside touch acts like the button, so a close-booking error still closes the
		// booking screens.
		onButtonClick();
		super.onCancel(dialog);
	}
}
