package com.dravavo.viaegencia.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.utils.InstanceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for select one of the values from list of available forms of ID.
 * 
 * 
 */
public class BookingSelectFormOfIdDialog extends AbstractDialog {

	/** Direction the dialog is shown for. */
	@InstanceState(value = "form_of_id_dialog_direction")
	private Directional.Direction mDirection;

	/**
	 * Event listener for when choose ID type option.
	 */
	public interface OnBookingFormOfIdSelectedListener {
		/**
		 * This function is invoked when an ID type option is chosen.
		 */
		void onBookingFormOfIdSelected();
	}

	/**
	 * Shows dialog.
	 * 
	 * @param activity
	 *            activity to show dialog on
	 * @param direction
	 *            direction to show dialog for
	 */
	public static void show(final FragmentActivity activity, final Directional.Direction direction) {
		String tag = BookingSelectFormOfIdDialog.class.getName();
		final Fragment fr = activity.getSupportFragmentManager().findFragmentByTag(tag);

		if (fr == null) {
			BookingSelectFormOfIdDialog dialog = new BookingSelectFormOfIdDialog();
			// Only the direction is stored and saved; the options are looked up again for it on
			// create.
			dialog.mDirection = direction;
			dialog.show(activity.getSupportFragmentManager(), tag);
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = null;

		if (!checkDismissed()) {
			setCancelable(true);

			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Options may be missing for this direction; getItemsArray then yields an empty list,
			// so no click can occur.
			final BookingFormOfIdOptions options = BookingDataManager.getData().getFormOfIdOptions().get(mDirection);

			builder.setItems(getItemsArray(options), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialogInterface, final int i) {
					final BookingData data = BookingDataManager.getData();

					// No bounds check: i is valid because the items come from this same options
					// array. The selection is saved immediately.
					data.getSelectedFormsOfId().set(mDirection, options.getOptions()[i]);
					data.save();

					final Activity activity = getActivity();

					// Activities not implementing the listener get no notice; the choice is still
					// saved.
					if (activity instanceof OnBookingFormOfIdSelectedListener) {
						((OnBookingFormOfIdSelectedListener) activity).onBookingFormOfIdSelected();
					}
				}
			});

			dialog = builder.create();
		}
		return dialog;
	}

	// ____________________________________________________________________________________________

	/**
	 * Returns array of possible ID types to show.
	 * 
	 * @param options
	 *            available options
	 * @return available ID type names or empty array
	 */
	private static CharSequence[] getItemsArray(final BookingFormOfIdOptions options) {
		final List<CharSequence> list = new ArrayList<CharSequence>();

		// Returns an empty array when the options or their list are null.
		if (options != null && options.getOptions() != null) {
			for (BookingFormOfId formOfId : options.getOptions()) {
				list.add(formOfId.getText());
			}
		}

		return list.toArray(new CharSequence[list.size()]);
	}
}
