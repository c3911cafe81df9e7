/*
 * Shows an update prompt built from an AppUpdateInfo carried in the launching Intent, and sends
 * the user to the update URL in an external viewer. open() puts the info into the Intent under
 * APP_UPDATE_INFO_EXTRA, and onCreate reads it back from there. If the extra is missing or the
 * update is not available, the activity finishes at once. A forced update hides the close button
 * and keeps back navigation from starting OpeningScreen, while an optional update returns there.
 */
package com.dravavo.viaegencia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AppUpdateInfo;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class AppUpdateScreen extends VIADravavoActivity implements View.OnClickListener {

    /**
     * open() and onCreate must share this key; if they did not, onCreate would read null and close
     * the screen immediately.
     */
    private static final String APP_UPDATE_INFO_EXTRA = "APP_UPDATE_INFO";

    /** Information about expected application update. */
    private AppUpdateInfo mAppUpdateInfo;

    /**
     * Starts AppUpdateScreen's activity for a specific AppUpdateInfo.
     * @param activity current activity.
     * @param appUpdateInfo information about app update.
     */
    public static void open(Activity activity, AppUpdateInfo appUpdateInfo) {
        Intent intent = new Intent(activity, AppUpdateScreen.class);
        intent.putExtra(APP_UPDATE_INFO_EXTRA, appUpdateInfo);
        NavigationHelper.startActivity(
                activity,
                intent,
                R.anim.activity_slide_bottom_to_up,
                R.anim.activity_hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppUpdateInfo = (AppUpdateInfo) getIntent().getSerializableExtra(APP_UPDATE_INFO_EXTRA);
        // With no extra, or an update flagged as unavailable, there is nothing to show, so the
        // screen finishes without inflating its layout or wiring any listeners.
        if (mAppUpdateInfo == null || !mAppUpdateInfo.isAvailable()) {
            finish();

        } else {
            setContentView(R.layout.app_update_screen);

            View closeButton = findViewById(R.id.navigation_bar_right_button);
            // For a forced update the close button is removed entirely, so opening the update URL
            // is the only action left on screen.
            if (mAppUpdateInfo.isForce()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setOnClickListener(this);
            }

            TextView message = (TextView) findViewById(R.id.app_update_message);
            message.setText(mAppUpdateInfo.getMessage());

            findViewById(R.id.app_update_button).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only an optional update leads back to OpeningScreen; a forced one just closes without
        // starting another screen.
        if (!mAppUpdateInfo.isForce()) {
            NavigationHelper.startActivity(
                    this,
                    new Intent(this, OpeningScreen.class),
                    R.anim.fade_in,
                    R.anim.activity_hold);
        }

        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.navigation_bar_right_button:
            // The close button reuses back handling, so both exits follow the same forced/optional
            // rule.
            onBackPressed();
            break;

        case R.id.app_update_button:
            openUpdateUrl();
            break;
        }
    }

    /**
     * Method opens new external activity (starts Chrome for example) with update URL
     * for future downloading of new app version.
      */
    private void openUpdateUrl() {
        // Any failure here, such as no activity able to handle ACTION_VIEW for the URL, is
        // swallowed and the screen stays open with nothing shown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mAppUpdateInfo.getUrl()));
            startActivity(intent);

        } catch (Exception e) {
            // No implementation required here
        }
    }
}
