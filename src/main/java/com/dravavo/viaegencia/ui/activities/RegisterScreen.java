/*
 * Lets a user request credentials by email. The send button validates the address and starts a
 * RegisterTask, which disables the form and shows a progress view while it runs. When the response
 * check passes, it toasts the returned status text. The task reaches the screen's views only
 * through a weak reference. The close button and the back key both finish with the slide-down
 * animation.
 */
package com.dravavo.viaegencia.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.logic.ws.tasks.GetCredentialsTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.EmailValidator;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.lang.ref.WeakReference;

public class RegisterScreen extends VIADravavoActivity implements View.OnClickListener, 
																TextView.OnEditorActionListener {
	
	private EditText mEmailEditText;
	private View mProgressView;
	private View mSendButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_screen);
		
		mProgressView = findViewById(R.id.loading_progress_bar);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
		mSendButton = findViewById(R.id.send_button);
		mSendButton.setOnClickListener(this);
		
		mEmailEditText = (EditText) findViewById(R.id.email_edit_field);
		mEmailEditText.setOnEditorActionListener(this);
		setOnFocusChangeListener(mEmailEditText);
	}
	
	@Override
	public void onBackPressed() {
		NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_bar_right_button:
			onBackPressed();
			break;
		case R.id.send_button:
			CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mEmailEditText);
			String email = mEmailEditText.getText().toString();
			if (!EmailValidator.isValid(email)) {
				CommonUtilities.showToast(this, getString(R.string.invalid_email_notification_message));
			}
			else {
				// A new task is created per press. onPreExecute disables the send button, which
				// blocks further presses until the task ends or is cancelled.
				new RegisterTask(this).exec(new GetCredentialsTask.GetCredentialsTaskParams("", email));
			}
			break;
		}		
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only hides the keyboard and does not submit the form; returning true consumes the
		// action.
		CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);
		return true;
	}
	
	//Register task handling
	static final class RegisterTask extends GetCredentialsTask {
		
		/**
		 * The static class holds only this weak reference, so a running task does not keep a
		 * closed screen alive; every use must null-check get().
		 */
		private final WeakReference<RegisterScreen> mWeakRegisterScreen; 
		
		public RegisterTask(RegisterScreen registerScreen) {
			mWeakRegisterScreen = new WeakReference<RegisterScreen>(registerScreen);			
		}
		
		@Override
		protected void onPreExecute() {
			setInProgress(true);
		}
		
		@Override
		protected void onPostExecute(GetCredentialsTask.GetCredentialsTaskResult result) {
			// After cancellation, onCancelled has already reset the form, so this skips both the
			// UI update and the toast.
			if (!isCancelled()) {
				setInProgress(false);
				
				RegisterScreen registerScreen = mWeakRegisterScreen.get();
				if (registerScreen != null) {
					// The status toast appears only when Response.check returns true, but the
					// event is logged either way as long as the screen still exists.
					if (Response.check(result, registerScreen))
						CommonUtilities.showToast(registerScreen, result.getStatus().getStatusText());
					FlurryHelper.logEvent(FlurryHelper.EVENT_PASSWORD_REQUESTED);			
				}				
			}
		}
		
		@Override
		protected void onCancelled() {
			setInProgress(false);
		}
		
		/**
		 * Toggles the progress view and the enabled state of the email field and send button
		 * together; does nothing once the screen has been collected.
		 */
		private void setInProgress(boolean isInProgress) {
			RegisterScreen registerScreen = mWeakRegisterScreen.get();
			if (registerScreen != null) {				
				registerScreen.mProgressView.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
				registerScreen.mEmailEditText.setEnabled(!isInProgress);				
				registerScreen.mSendButton.setEnabled(!isInProgress);
			}			
		}
	}

}
