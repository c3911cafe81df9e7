/*
 * Signs the user in with email and password and, once signed in, opens ItineraryOverviewScreen for
 * a result. Two flags gate that step: a Handler post sets mIsWaitingTimePassed
 * LOGIN_WAITING_TIMEOUT ms after onCreate, and onLoggedIn sets mIsLoggedIn.
 * openNextScreenIfPossible runs after each and navigates only when both are true, so this screen
 * stays visible for at least that long. LoginTask runs the web-service login and saves the
 * returned UserSession; after an error other than WsProtocolException it still proceeds if a valid
 * session is stored. The itinerary screen's result either clears the fields after logout or passes
 * the close-app code up to the caller.
 */
package com.dravavo.viaegencia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.WsProtocolException;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractWsTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.activities.secured.ItineraryOverviewScreen;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.EmailValidator;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.io.IOException;
import java.text.ParseException;

public class LoginScreen extends VIADravavoActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /** Key for representing parameter that tells whether login should be done automatically. */
    public static final String INTENT_EXTRA_KEY_AUTO_LOGIN = "auto_login";

    /** Request code for activity {@link ItineraryOverviewScreen}. */
    private static final int ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE = 1001;

    /**
     * Milliseconds, as Handler.postDelayed expects; 500 means the itinerary screen opens no sooner
     * than half a second after onCreate.
     */
    private static final int LOGIN_WAITING_TIMEOUT = 500;

    private EditText mEmailEditText;

    private EditText mPasswordEditText;

    private Button mLoginButton;

    private Button mForgotPasswordButton;

    /** Progress view is displayed while login is in progress. */
    private View mProgressView;

    /**
     * Set only by the delayed runnable and never reset.
     */
    private boolean mIsWaitingTimePassed;

    /**
     * Set only by onLoggedIn and never reset afterwards.
     */
    private boolean mIsLoggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_screen);

        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);

        mEmailEditText = (EditText) findViewById(R.id.email_edit_field);
        mPasswordEditText = (EditText) findViewById(R.id.password_edit_field);
        setOnFocusChangeListener(mEmailEditText, mPasswordEditText);

        mPasswordEditText.setOnEditorActionListener(this);

        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);

        mForgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);
        mForgotPasswordButton.setOnClickListener(this);

        mProgressView = findViewById(R.id.loading_progress_bar);

        // OpeningScreen sets this extra for a user whose stored session is logged in; the stored
        // credentials are sent without the empty-field or email checks that onClick applies.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_AUTO_LOGIN, false)) {
            UserSession userSession = UserPreferences.getSession();
            new LoginTask(this, userSession.getUserName(), userSession.getPassword()).exec();
        }

        Handler handler = new Handler();
        // Whichever of timer and login finishes second triggers navigation: a login done at 200 ms
        // waits for this 500 ms runnable, while one done at 900 ms opens the next screen at once
        // from onLoggedIn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsWaitingTimePassed = true;
                openNextScreenIfPossible();
            } }, LOGIN_WAITING_TIMEOUT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, overwriting whatever was typed with the stored
        // session's credentials.
        UserSession userSession = UserPreferences.getSession();
        mEmailEditText.setText(userSession.getUserName());
        mPasswordEditText.setText(userSession.getPassword());
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(
                this,
                R.anim.activity_slide_from_left,
                R.anim.activity_slide_to_right);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the itinerary screen are handled; other request codes get nothing
        // beyond the super call.
        if (requestCode == ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE) {
            switch (resultCode) {
            case ItineraryOverviewScreen.LOGGED_OUT_RESULT_CODE:
                mEmailEditText.setText("");
                mPasswordEditText.setText("");
                break;

            case ItineraryOverviewScreen.CLOSE_APP_RESULT_CODE:
                // The close-app code is passed up before finishing, so OpeningScreen, which starts
                // this screen for a result, can close as well.
                setResult(ItineraryOverviewScreen.CLOSE_APP_RESULT_CODE);
                NavigationHelper.finishActivity(this);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.login_button:

            CommonUtilities.hideSoftKeyboard(getInputMethodManager(),
                    mEmailEditText, mPasswordEditText);

            String userName = mEmailEditText.getText().toString();
            String password = mPasswordEditText.getText().toString();

            // Empty fields are checked before the email format, so a blank form gets the
            // all-fields-required message rather than the invalid-email one.
            if (!CommonUtilities.checkNullOrEmptyStrings(userName, password)) {
                CommonUtilities.showToast(
                        this,
                        getString(R.string.all_fields_required_notification_message));

            } else if (!EmailValidator.isValid(userName)) {
                CommonUtilities.showToast(
                        this,
                        getString(R.string.invalid_email_notification_message));

            } else {
                new LoginTask(this, userName, password).exec();
            }

            break;

        case R.id.forgot_password_button:
            NavigationHelper.startActivity(this,
                    new Intent(this, ForgotCredentialsScreen.class),
                    R.anim.activity_slide_bottom_to_up,
                    R.anim.activity_hold);
            break;

        case R.id.navigation_bar_left_button:
            NavigationHelper.finishActivity(this,
                    R.anim.activity_slide_from_left,
                    R.anim.activity_slide_to_right);
            break;
        }
    }

    /**
     * Sets new state to login. Changes enable states and visibility
     * of views and also adds loading progress view while login is in progress.
     * @param inProgress is flag which shows whether login is in progress.
     */
    private void setLoginInProgress(boolean inProgress) {
        // While in progress the login button shows its logging-in title and the forgot-password
        // button is removed, so no other action can be started from the form.
        mLoginButton.setText(inProgress? R.string.login_screen_login_button_logging_in_title
                : R.string.login_screen_login_button_title);
        mProgressView.setVisibility(inProgress? View.VISIBLE : View.GONE);
        mForgotPasswordButton.setVisibility(inProgress? View.GONE : View.VISIBLE);

        mEmailEditText.setEnabled(!inProgress);
        mPasswordEditText.setEnabled(!inProgress);
        mLoginButton.setEnabled(!inProgress);
    }

    /**
     * Starts activity {@link com.dravavo.viaegencia.ui.activities.secured.ItineraryOverviewScreen} if
     * login is done and timeout {@link #LOGIN_WAITING_TIMEOUT} passed.
     */
    private void openNextScreenIfPossible() {
        // If login has been completed and waiting time passed - opening itinerary screen.
        if (mIsWaitingTimePassed && mIsLoggedIn) {
            // Started for a result with ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE, so
            // onActivityResult can react to logout or to closing the app.
            NavigationHelper.startActivity(
                    this,
                    new Intent(this, ItineraryOverviewScreen.class),
                    ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE,
                    R.anim.activity_slide_from_right,
                    R.anim.activity_slide_to_left);
        }
    }

    /**
     * Reached from LoginTask both on success and through the stored-session fallback in onError.
     */
    private void onLoggedIn() {
        mIsLoggedIn = true;
        openNextScreenIfPossible();
    }

    /**
     * Class for processing login via asynchronous task.
     */
    private static class LoginTask extends AbstractWsTask<LoginScreen> {

        private final String mUserName;

        private final String mPassword;

        private UserSession mSession;

        /**
         * The credentials are captured when the task is built, so later edits to the fields do not
         * change the request.
         */
        public LoginTask(LoginScreen parent, String userName, String password) {
            super(parent);
            mUserName = userName;
            mPassword = password;
        }

        @Override
        protected void onPreExecute(LoginScreen parent) {
            super.onPreExecute(parent);
            parent.setLoginInProgress(true);
        }

        @Override
        protected void doBackgroundTask() throws IOException, ParseException, SessionExpiredException {
            mSession = WsRequests.login(mUserName, mPassword, VIADravavoApplication.getLanguage());
        }

        @Override
        protected void onSuccess(LoginScreen parent) {
            super.onSuccess(parent);

            // When the new session is not equal to the stored one, UserPreferences.removeUser runs
            // before the new session is saved.
            UserSession oldSession = UserPreferences.getSession();
            if (!oldSession.equals(mSession)) {
                UserPreferences.removeUser();
            }

            UserPreferences.saveSession(mSession);
            parent.onLoggedIn();
        }

        @Override
        protected void onError(LoginScreen parent, Throwable throwable) {
            // A SessionExpiredException is replaced by its cause, so the base error handling and
            // the protocol check below both see the underlying error.
            if (throwable instanceof SessionExpiredException) {
                throwable = throwable.getCause();
            }

            super.onError(parent, throwable);

            // For any error that is not a WsProtocolException, a stored session that is still
            // valid lets the user proceed as logged in without a new session from the server.
            if (!(throwable instanceof WsProtocolException)) {
                UserSession userSession = UserPreferences.getSession();
                if (userSession != null && userSession.isSessionValid()) {
                    parent.onLoggedIn();
                }
            }
        }

        @Override
        protected void onTaskEnded(LoginScreen parent) {
            super.onTaskEnded(parent);
            // Undoes the changes from onPreExecute, restoring the button title and re-enabling the
            // fields.
            parent.setLoginInProgress(false);
        }
    }
}
