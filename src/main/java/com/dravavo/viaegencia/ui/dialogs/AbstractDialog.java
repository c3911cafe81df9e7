package com.dravavo.viaegencia.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dravavo.viaegencia.utils.InstanceStateManager;

/**
 * This base class for dialogs handles state restoration.
 *
 */
public class AbstractDialog extends DialogFragment {

	/**
	 * Set to true on onSaveInstanceState() event.
	 * Used to prevent from dismissing the dialog after onSaveInstanceState() event.
	 */
	private boolean			mIsStateSaved;

	/**
	 * This flag is set in cases when an attempt to dismiss the dialog was made and mIsStateSaved is
	 * true. In this case the dialog is not dismissed immediately but only in checkDismissed().
	 */
	private boolean mIsDismissed;

	/**
	 * this function checks if the dialog was dismissed (canceled).
	 * If so dismiss() from the parent dialog class is called.
	 * 
	 * @return true in case the dialog was dismissed, false otherwise
	 */
	public boolean checkDismissed() {
		// Called at the start of onCreateDialog and in onResume, where dismissing is allowed again,
		// so a dismiss deferred by dismiss() is carried out here.
		mIsStateSaved = false;
		if (mIsDismissed) {
			super.dismiss();
			return true;
		}
		return false;
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Restored before super.onCreate so annotated fields are already set when onCreateDialog
		// reads them.
		onRestoreInstanceState(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		InstanceStateManager.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		InstanceStateManager.saveInstanceState(this, outState);
		mIsStateSaved = true;
	}

	/**
	 * Dismissing is allowed again once the screen is back in front, so a dismiss deferred while it
	 * was stopped is carried out here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkDismissed();
	}

	@Override
	public void dismiss() {
		// After onSaveInstanceState the fragment manager rejects the dismiss transaction with
		// IllegalStateException, so the request is only recorded.
		if (mIsStateSaved) {
			mIsDismissed = true;
		} else {
			super.dismiss();
		}
	}
}
