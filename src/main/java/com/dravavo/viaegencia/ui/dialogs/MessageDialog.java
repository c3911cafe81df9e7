package com.dravavo.viaegencia.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.utils.InstanceState;

/**
 * Dialog for showing messages.
 * 
 * 
 */
public class MessageDialog extends AbstractDialog {

	/** Event listener for when the positive or negative btn is clicked. */
	public interface OnMessageDialogButtonClicked {
		/**
		 * This function is called when the positive or negative button is clicked.
		 * 
		 * @param requestCode
		 *            the Dialog requestCode
		 * @param result
		 *            Indication if this was the Positive or negative button
		 *            (-1 for positive, 0 for negative)
		 */
		void onMessageDialogButtonClicked(final int requestCode, final int result);
	}

	/**
	 * Sentinel for an unset title, message, button or request code; onCreateDialog skips any part
	 * equal to it, and sendResult sends nothing for it.
	 */
	public static final int NO_VALUE = Integer.MIN_VALUE;

	/** message id. */
	@InstanceState(value = "message_id")
	private int				mMsgId;

	/** message. */
	@InstanceState(value = "message_text")
	private String			mMsg;

	/** Positive button resource id. */
	@InstanceState(value = "positive_button_title_id")
	private int				mPosBtnId;

	/** Negative button resource id. */
	@InstanceState(value = "negative_button_title_id")
	private int				mNegBtnId;

	/** Title id. */
	@InstanceState(value = "title_id")
	private int				mTitleId;

	/** Request code. */
	@InstanceState(value = "request_code")
	private int				mRequestCode;

	/**
	 * Shows MessageDialog with specified texts/Ok button.
	 * 
	 * @param fm
	 *            fragment manager
	 * @param titleId
	 *            title id
	 * @param msgId
	 *            message text id
	 * */
	public static void showDialog(final FragmentManager fm,
			final int titleId, final int msgId) {
		// Defaults: OK button, no negative button, no callback.
		showDialog(fm, titleId, msgId, R.string.button_ok);
	}

	/**
	 * Shows MessageDialog with specified text/Ok button.
	 * 
	 * @param fm
	 *            fragment manager
	 * @param msg
	 *            message text
	 */
	public static void showDialog(
			final FragmentManager fm, final String msg) {
		MessageDialog dialog = new MessageDialog();
		dialog.mTitleId = NO_VALUE;
		dialog.mMsgId = NO_VALUE;
		dialog.mMsg = msg;
		dialog.mPosBtnId = R.string.button_ok;
		dialog.mNegBtnId = NO_VALUE;
		dialog.mRequestCode = NO_VALUE;

		// Null tag: there is no duplicate check, so repeated calls stack several dialogs.
		dialog.show(fm, null);
	}

	/**
	 * Shows MessageDialog with specified texts/buttons.
	 * 
	 * @param fm
	 *            fragment manager
	 * @param titleId
	 *            title id
	 * @param msgId
	 *            message text id
	 * @param posBtnId
	 *            positive button text id
	 */
	public static void showDialog(final FragmentManager fm,
			final int titleId, final int msgId, final int posBtnId) {
		// Without a request code the buttons only close the dialog.
		showDialog(fm, titleId, msgId, posBtnId, NO_VALUE, NO_VALUE);
	}

	/**
	 * Shows MessageDialog with specified texts/buttons and result sending to
	 * parent activity.
	 * 
	 * @see OnMessageDialogButtonClicked
	 * 
	 * @param fm
	 *            fragment manager
	 * @param titleId
	 *            title id
	 * @param msgId
	 *            message text id
	 * @param posBtnId
	 *            positive button text id
	 * @param requestCode
	 *            parameter to use for dialog in parent activity
	 * 
	 */
	public static void showDialog(final FragmentManager fm,
			final int titleId, final int msgId, final int posBtnId,
			final int requestCode) {
		showDialog(fm, titleId, msgId, posBtnId, NO_VALUE, requestCode);
	}

	/**
	 * Shows dialog with confirmation from user that changes on page will not be
	 * saved.
	 * 
	 * @param fm
	 *            fragment manager
	 * @param requestCode
	 *            request code
	 */
	public static void showSkipChangesDialog(final FragmentManager fm,
			final int requestCode) {
		// No title; OK sends -1 and Cancel sends 0 to the activity along with requestCode.
		showDialog(fm, NO_VALUE, R.string.booking_error_changes_not_saved,
				R.string.button_ok, R.string.button_cancel, requestCode);
	}

	/**
	 * Shows MessageDialog with specified texts/buttons and result sending to
	 * parent activity.
	 * 
	 * @see OnMessageDialogButtonClicked
	 * 
	 * @param fm
	 *            fragment manager
	 * @param titleId
	 *            title id
	 * @param msgId
	 *            message text id
	 * @param posBtnId
	 *            positive button text id
	 * @param negBtnId
	 *            negative button text id
	 * @param requestCode
	 *            parameter to use for dialog in parent activity
	 */
	public static void showDialog(final FragmentManager fm,
			final int titleId, final int msgId, final int posBtnId,
			final int negBtnId, final int requestCode) {
		// Fields are set before show so they are saved with instance state and survive recreation.
		MessageDialog dialog = new MessageDialog();
		dialog.mTitleId = titleId;
		dialog.mMsgId = msgId;
		dialog.mPosBtnId = posBtnId;
		dialog.mNegBtnId = negBtnId;
		dialog.mRequestCode = requestCode;
		// Null tag again, so identical dialogs can stack.
		dialog.show(fm, null);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = null;

		if (!checkDismissed()) {
			final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			setCancelable(true);

			if (mTitleId != NO_VALUE) {
				alertBuilder.setTitle(mTitleId);
			}
			if (mMsgId != NO_VALUE) {
				alertBuilder.setMessage(mMsgId);
			}
			// Set after the resource message, so the literal text wins when both are given.
			if (mMsg != null) {
				alertBuilder.setMessage(mMsg);
			}
			if (mPosBtnId != NO_VALUE) {
				alertBuilder.setPositiveButton(mPosBtnId,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									final DialogInterface dialog, final int which) {
								// BUTTON_POSITIVE is -1, the same value as Activity.RESULT_OK; the
								// negative button sends RESULT_CANCELED, which is 0.
								sendResult(DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if (mNegBtnId != NO_VALUE) {
				alertBuilder.setNegativeButton(mNegBtnId,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									final DialogInterface dialog, final int which) {
								sendResult(Activity.RESULT_CANCELED);
							}
						});
			}

			dialog = alertBuilder.create();
		}

		return dialog;
	}

	/**
	 * Sends result code to callback.
	 * 
	 * @param resCode
	 *            result code
	 */
	private void sendResult(final int resCode) {
		Activity activity = getActivity();

		// Back or outside touch cancels without any result. The callback runs only with a request
		// code and an activity implementing the listener.
		if (mRequestCode != NO_VALUE 
				&& activity instanceof OnMessageDialogButtonClicked) {
			((OnMessageDialogButtonClicked) activity)
					.onMessageDialogButtonClicked(mRequestCode, resCode);
		}
	}
}
