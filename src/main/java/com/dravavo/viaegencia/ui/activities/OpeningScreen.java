/*
 * Start screen offering a tour, registration and login. A user whose stored session is logged in
 * is sent straight to LoginScreen with auto-login set, started for a result. The layout is still
 * set afterwards, so this screen exists beneath it. When the login chain reports
 * CLOSE_APP_RESULT_CODE, this screen finishes as well.
 */
package com.dravavo.viaegencia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.activities.secured.ItineraryOverviewScreen;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class OpeningScreen extends VIADravavoActivity implements View.OnClickListener {

    /** Request code for activity {@link LoginScreen}.  */
    private static final int LOGIN_SCREEN_REQUEST_CODE = 29010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked in every onCreate, including recreation, so a logged-in user is always forwarded
        // to LoginScreen.
        if (UserPreferences.getSession().isLoggedIn()) {
            Intent intent = new Intent(this, LoginScreen.class);
            intent.putExtra(LoginScreen.INTENT_EXTRA_KEY_AUTO_LOGIN, true);
            NavigationHelper.startActivity(
                    this,
                    intent,
                    LOGIN_SCREEN_REQUEST_CODE);
        }

        setContentView(R.layout.opening_screen);

        findViewById(R.id.take_tour_button).setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only CLOSE_APP_RESULT_CODE from LoginScreen is acted on; any other result, such as
        // backing out of login, leaves this screen open.
        if (requestCode == LOGIN_SCREEN_REQUEST_CODE) {
            switch (resultCode) {
            case ItineraryOverviewScreen.CLOSE_APP_RESULT_CODE:
                NavigationHelper.finishActivity(this);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.take_tour_button:
            NavigationHelper.startActivity(this,
                    new Intent(this, PreviewScreen.class),
                    R.anim.activity_slide_bottom_to_up,
                    R.anim.activity_hold);
            break;

        case R.id.register_button:
            NavigationHelper.startActivity(this,
                    new Intent(this, RegisterScreen.class),
                    R.anim.activity_slide_bottom_to_up,
                    R.anim.activity_hold);
            break;

        case R.id.login_button:
            // Manual login uses the same request code as auto-login, so the close-app result is
            // handled on either path.
            NavigationHelper.startActivity(this,
                    new Intent(this, LoginScreen.class),
                    LOGIN_SCREEN_REQUEST_CODE,
                    R.anim.activity_slide_from_right,
                    R.anim.activity_slide_to_left);
            break;
        }
    }
}
