/*
 * Lets a user request their credentials by email address. The send button validates the typed
 * address with EmailValidator and, if it passes, starts a GetCredentialsTask. The task locks the
 * form and shows the progress view before the request, and calls WsRequests.credentials with the
 * app language in its background step. On success it closes the screen and toasts the server's
 * message, and when the task ends the form is unlocked again. The screen slides down on close,
 * matching the slide-up LoginScreen uses to open it.
 */
package com.dravavo.viaegencia.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractWsTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.EmailValidator;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.io.IOException;
import java.text.ParseException;

public class ForgotCredentialsScreen extends VIADravavoActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /** Edit text where the user enters his email. */
    private EditText mEmailEditText;

    /** Send button. */
    private View mSendButton;

    /** Progress view displayed while performing some requests. */
    private View mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_credentials_screen);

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
        NavigationHelper.finishActivity(
                this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.navigation_bar_right_button:
            onBackPressed();
            break;

        case R.id.send_button:

            // The keyboard is hidden in both outcomes, invalid address or request sent.
            CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mEmailEditText);

            String userName = mEmailEditText.getText().toString();

            // An invalid address only shows a toast; no request is sent and the form stays
            // editable.
            if (!EmailValidator.isValid(userName)) {
                CommonUtilities.showToast(this, getString(R.string.invalid_email_notification_message));
            } else {
                new GetCredentialsTask(this, userName).exec();
            }

            break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Every editor action, whatever its actionId, only hides the keyboard; returning true
        // marks it handled, so no default action runs.
        CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);
        return true;
    }

    /**
     * Sets new state to password restoration invoking. Changes enable states and visibility
     * of views and also adds loading progress view while performing invoking.
     * @param inProgress flag shows whether password restoration performing is in progress.
     */
    private void setGetCredentialsInProgress(boolean inProgress) {
        // INVISIBLE rather than GONE keeps the progress view's space in the layout, so hiding it
        // does not shift the other views.
        mProgressView.setVisibility(inProgress? View.VISIBLE : View.INVISIBLE);
        mEmailEditText.setEnabled(!inProgress);
        mSendButton.setEnabled(!inProgress);
    }

    /**
     * Class for processing invocation of password restoration via asynchronous task.
     */
    private static class GetCredentialsTask extends AbstractWsTask<ForgotCredentialsScreen> {

        /** User name the credentials are requested for. */
        private final String mUserName;

        /** Message received after request invoking. */
        private String mMessage;

        /**
         * Constructs the object with specified user name.
         * @param parent parent activity which is used while creating some GUI elements,
         *               it is also used for enabling most of GUI elements when creating
         *               process ends.
         * @param userName user's name.
         */
        public GetCredentialsTask(ForgotCredentialsScreen parent, String userName) {
            // The parent goes to the base class; this task keeps only the user name, and each hook
            // below receives the parent as its argument.
            super(parent);
            mUserName = userName;
        }

        @Override
        protected void onPreExecute(ForgotCredentialsScreen parent) {
            super.onPreExecute(parent);
            // Locks the email field and send button so a second request cannot be started while
            // this one runs.
            parent.setGetCredentialsInProgress(true);
        }

        @Override
        protected void doBackgroundTask() throws IOException, ParseException, SessionExpiredException {
            // The reply is kept in a field because it is produced in the background step but shown
            // later, in onSuccess.
            mMessage = WsRequests.credentials(mUserName, VIADravavoApplication.getLanguage());
        }

        @Override
        protected void onSuccess(ForgotCredentialsScreen parent) {
            super.onSuccess(parent);

            // The screen closes first, with the same slide-down animation as the back key, and
            // then the server's message is toasted.
            parent.onBackPressed();
            toast(mMessage);
        }

        @Override
        protected void onTaskEnded(ForgotCredentialsScreen parent) {
            super.onTaskEnded(parent);
            // Undoes the lock set in onPreExecute, so the user can edit the address and send
            // again.
            parent.setGetCredentialsInProgress(false);
        }
    }
}
