package com.dravavo.viaegencia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfoValue;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingExtraInfoScreen;
import com.dravavo.viaegencia.utils.InstanceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for select one of the values from list of available values for
 * specified extra info.
 * 
 * 
 */

public class BookingSelectExtraInfoDialog extends AbstractDialog {

	/** Code of the extra info field shown in the dialog. */
	@InstanceState(value = "extra_field_id")
	private String mExtraInfoId;

	/**
	 * Shows dialog.
	 * 
	 * @param activity
	 *            activity to show dialog on
	 * @param extraInfo
	 *            extra info field for which values need to be shown
	 */
	public static void show(final FragmentActivity activity, final BookingExtraInfo extraInfo) {
		String tag = BookingSelectExtraInfoDialog.class.getName();
		final Fragment fr = activity.getSupportFragmentManager().findFragmentByTag(tag);

		if (fr == null) {
			BookingSelectExtraInfoDialog dialog = new BookingSelectExtraInfoDialog();
			// Only the code is stored, since it is what gets saved in instance state; the field
			// itself is looked up again on every create.
			dialog.mExtraInfoId = extraInfo.getCode();
			dialog.show(activity.getSupportFragmentManager(), tag);
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = null;

		if (!checkDismissed()) {
			final BookingExtraInfo extraInfoField = findExtraInfoById(mExtraInfoId);

			// If the field no longer exists in the booking data, no dialog is built and null is
			// returned.
			if (extraInfoField != null) {
				setCancelable(true);

				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setItems(getItemsArray(extraInfoField), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						final BookingExtraInfoValue[] values = extraInfoField.getValues();
						BookingExtraInfoValue value = null;

						// Items are built from the same values array in the same order, so index i
						// maps to values[i]; an index out of range sets a null value.
						if (values != null && i >= 0 && i < values.length) {
							value = values[i];
						}

						extraInfoField.setTemporaryValue(value);

						// Only notified when hosted by BookingExtraInfoScreen.
						if (getActivity() instanceof BookingExtraInfoScreen) {
							((BookingExtraInfoScreen)getActivity()).onExtraValueChanged();
						}
					}
				});

				dialog = builder.create();
			}
		}

		return dialog;
	}

	//___________________________________________________________________________________________

	/**
	 * Looks for extra info with specified id.
	 * 
	 * @param id
	 *            id to look for
	 * @return found extra info field or
	 *         null if it was not found
	 */
	private static BookingExtraInfo findExtraInfoById(final String id) {
		final BookingExtraInfo[] extraInfo = BookingDataManager.getData().getExtraInfo();
		if (extraInfo != null) {
			for (BookingExtraInfo field : extraInfo) {
				// id must not be null. The first field with a matching code wins.
				if (id.equals(field.getCode())) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * This function returns an array of string filled with the available 
	 * values of an extra info field.
	 * 
	 * @param extraInfo
	 * 			the extra info field object
	 * @return
	 * 			an array of char sequence 
	 * 			filled with the available values of an extra info field.
	 */
	private static CharSequence[] getItemsArray(final BookingExtraInfo extraInfo) {
		final List<CharSequence> list = new ArrayList<CharSequence>();

		if (extraInfo.getValues() != null) {
			for (BookingExtraInfoValue val : extraInfo.getValues()) {
				String value = val.getValue();

				// Null values become empty strings so list positions stay aligned with the values
				// array.
				if (value == null) {
					value = "";
				}

				list.add(value);
			}
		}

		return list.toArray(new CharSequence[list.size()]);
	}
}
