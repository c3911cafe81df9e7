/*
 * Asks the user to confirm a call to support. OK reads the user's preferred support phone, starts
 * the call activity and logs a Flurry event, while Cancel only closes the dialog. show() adds the
 * dialog only when no fragment with the class-name tag exists. onCreateDialog returns null when
 * AbstractDialog still holds a deferred dismiss.
 */
package com.dravavo.viaegencia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;

/**
 * Dialog displayed upon user request to call support team.
 * 
 * 
 */
public class CallSupportDialog extends AbstractDialog {

	/**
	 * Shows dialog.
	 * 
	 * @param activity
	 *            activity to show dialog on
	 */
	public static void show(final FragmentActivity activity) {
		String tag = CallSupportDialog.class.getName();
		Fragment fr = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// Guards against adding a second copy when one with this tag is already shown.
		if (fr == null) {
			new CallSupportDialog().show(activity.getSupportFragmentManager(), tag);
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog alert = null;

		// checkDismissed() dismisses and returns true when a dismiss was deferred after state
		// save, so no dialog is built.
		if (!checkDismissed()) {
			setCancelable(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("");
			builder.setMessage(R.string.call_support_dialog_message);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// The phone number is read when OK is tapped, not when the dialog is
							// built, so it reflects the current user preferences.
							String phone = UserPreferences.getUser().getPreferredSupportPhone();
							CommonUtilities.startCallActivity(getActivity(), phone);
							FlurryHelper.logEvent(FlurryHelper.EVENT_SUPPORT_CALLED);
						}
					});
			// A null listener means Cancel only closes the dialog.
			builder.setNegativeButton(R.string.button_cancel, null);
			alert = builder.create();
		}

		return alert;
	}
}
