/*
 * Lets the signed-in user replace the stored password. The send button reads and checks the three
 * form fields, and only a valid form starts a background web-service task. The task's callbacks
 * switch the form between busy and idle around the request. On success the server's message is
 * shown and the new password is written into the saved user session, which the next attempt
 * compares against.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractWsTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.NavigationHelper;

/**
 * Allows the user to change his password.
 */
public class ChangePasswordScreen extends VIADravavoActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText mOldPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mRetypedNewPasswordEditText;
    private View mProgressView;
    private Button mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_screen);

        mProgressView = findViewById(R.id.loading_progress_bar);

        findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

        mSendButton = (Button) findViewById(R.id.send_button);
        mSendButton.setOnClickListener(this);

        mOldPasswordEditText = (EditText) findViewById(R.id.old_password_edit_field);
        mNewPasswordEditText = (EditText) findViewById(R.id.new_password_edit_field);
        mRetypedNewPasswordEditText = (EditText) findViewById(R.id.retyped_new_password_edit_field);
        // Only the retype field gets the editor-action listener, so the keyboard's action key
        // there just hides the keyboard and does not submit the form.
        mRetypedNewPasswordEditText.setOnEditorActionListener(this);

        setOnFocusChangeListener(mOldPasswordEditText, mNewPasswordEditText, mRetypedNewPasswordEditText);
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_right_button:
                onBackPressed();
                break;
            case R.id.send_button:
                CommonUtilities.hideSoftKeyboard(getInputMethodManager(),
                        mOldPasswordEditText, mNewPasswordEditText, mRetypedNewPasswordEditText);

                String password = mOldPasswordEditText.getText().toString();
                String newPassword = mNewPasswordEditText.getText().toString();
                String repeatNewPassword = mRetypedNewPasswordEditText.getText().toString();

                // The old password is checked against the session copy on the device, so a wrong
                // value never reaches the server.
                UserSession session = UserPreferences.getSession();

                // Only the old and new password take part in this emptiness check; an empty
                // retyped field next to a filled new one falls through to the mismatch message
                // instead.
                if (!CommonUtilities.checkNullOrEmptyStrings(password, newPassword)) {
                    CommonUtilities.showToast(this,
                            getString(R.string.all_fields_required_notification_message));
                } else if (!password.equals(session.getPassword())) {
                    CommonUtilities.showToast(this,
                            getString(R.string.wrong_old_password_notification_message));
                } else if (!repeatNewPassword.equals(newPassword)) {
                    CommonUtilities.showToast(this,
                            getString(R.string.match_passwords_notification_message));
                } else {
                    // The task gets the activity as its parent, and the busy state and the outcome
                    // are handled in the task's callbacks.
                    new ChangePasswordTask(this, password, newPassword).exec();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        CommonUtilities.hideSoftKeyboard(getInputMethodManager(), textView);
        // Returning true consumes the action, so the editor's default handling of the key does not
        // run after the keyboard is hidden.
        return true;
    }

    /**
     * While a request is pending, shows the progress view and disables every input and the send
     * button, which blocks a second submit; false restores the idle form.
     */
    private void setChangePasswordInProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

        boolean enabled = !show;
        mOldPasswordEditText.setEnabled(enabled);
        mNewPasswordEditText.setEnabled(enabled);
        mRetypedNewPasswordEditText.setEnabled(enabled);
        mSendButton.setEnabled(enabled);
    }

    /**
     * Calls and changes the password.
     */
    private static class ChangePasswordTask extends AbstractWsTask<ChangePasswordScreen> {

        private final String mOldPassword;
        private final String mNewPassword;

        /**
         * Set in doBackgroundTask and read later in onSuccess, which shows it as the toast text.
         */
        private String mMessage;

        public ChangePasswordTask(ChangePasswordScreen parent, String oldPassword, String newPassword) {
            super(parent);

            this.mOldPassword = oldPassword;
            this.mNewPassword = newPassword;
        }

        @Override
        protected void onPreExecute(ChangePasswordScreen parent) {
            super.onPreExecute(parent);
            parent.setChangePasswordInProgress(true);
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            // Sends the old and new password along with the current app language; the reply text
            // is kept for the success toast.
            mMessage = WsRequests.password(mOldPassword, mNewPassword, VIADravavoApplication.getLanguage());
        }

        @Override
        protected void onSuccess(ChangePasswordScreen parent) {
            super.onSuccess(parent);

            toast(mMessage);

            UserSession session = UserPreferences.getSession();
            // Storing the new password keeps the check against session.getPassword() in onClick in
            // step with the server after a change.
            session.setPassword(mNewPassword);
            UserPreferences.saveSession(session);
        }

        @Override
        protected void onTaskEnded(ChangePasswordScreen parent) {
            super.onTaskEnded(parent);
            // Undoes the busy state set in onPreExecute so the form can be used again.
            parent.setChangePasswordInProgress(false);
        }
    }
}
