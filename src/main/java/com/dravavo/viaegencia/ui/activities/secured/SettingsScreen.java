/*
 * Lets the signed-in user override the support phone number stored in the user profile, reset that
 * override, or open the password change screen. onCreate fills the phone field from the profile's
 * preferred support phone. Saving compares the typed text with both the default number and the
 * current override before writing the profile back through UserPreferences. Every click first
 * hides the soft keyboard, and both the back key and the navigation bar's right button close the
 * screen with the hold and slide-up-to-bottom animations.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class SettingsScreen extends VIADravavoActivity implements View.OnClickListener, TextView.OnEditorActionListener {

  private EditText mPhoneEditText;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.settings_screen);

    // Routed to onClick, which handles this button exactly like the back key.
    findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

    mPhoneEditText = (EditText) findViewById(R.id.phone_edit_field);
    setOnFocusChangeListener(mPhoneEditText);
    mPhoneEditText.setOnEditorActionListener(this);

    findViewById(R.id.save_button).setOnClickListener(this);
    findViewById(R.id.reset_button).setOnClickListener(this);
    findViewById(R.id.change_password_button).setOnClickListener(this);

    // Shows getPreferredSupportPhone, which reset also uses; save instead compares getSupportPhone
    // and getOverriddenSupportPhone separately.
    mPhoneEditText.setText(UserPreferences.getUser().getPreferredSupportPhone());
  }

  @Override
  public void onBackPressed() {
    NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
  }

  @Override
  public void onClick(final View view) {
    // Runs before the switch, so every button, including the ones that leave the screen, dismisses
    // the keyboard.
    CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mPhoneEditText);

    switch (view.getId()) {
      case R.id.navigation_bar_right_button:
        onBackPressed();
        break;
      case R.id.save_button:
        final UserProfile userProfile = UserPreferences.getUser();
        final String phone = userProfile.getSupportPhone();
        final String oldOverriddenPhone = userProfile.getOverriddenSupportPhone();
        final String newOverriddenPhone = mPhoneEditText.getText().toString();

        // Example: default "123", no override, text "123" skips saving; override "456", text "123"
        // goes on and clears the override.
        if (newOverriddenPhone.equals(oldOverriddenPhone) || (newOverriddenPhone.equals(phone) && oldOverriddenPhone == null)) {
          // Number can be considered same as one previously set so don't do anything in these cases
          break;
        }

        // Text equal to the default number is stored as null, the same state reset produces, so no
        // override matching the default is ever kept.
        userProfile.setOverriddenSupportPhone(newOverriddenPhone.equals(phone) ? null : newOverriddenPhone);
        UserPreferences.saveUser(userProfile);
        CommonUtilities.showToast(SettingsScreen.this, getString(R.string.settings_screen_stored_notification_message));
        FlurryHelper.logEvent(FlurryHelper.EVENT_SUPPORT_NUMBER_SET);
        break;
      case R.id.reset_button:
        final UserProfile resetProfile = UserPreferences.getUser();
        resetProfile.setOverriddenSupportPhone(null);
        UserPreferences.saveUser(resetProfile);
        // After the override is cleared, the field shows whatever the profile now reports as
        // preferred.
        mPhoneEditText.setText(resetProfile.getPreferredSupportPhone());
        CommonUtilities.showToast(SettingsScreen.this, getString(R.string.settings_screen_reseted_notification_message));
        break;
      case R.id.change_password_button:
        NavigationHelper.startActivity(
            this, new Intent(this, ChangePasswordScreen.class), R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
        break;
    }
  }

  /**
   * Any editor action only hides the keyboard and is consumed by returning true; nothing is stored
   * until the save button is pressed.
   */
  @Override
  public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
    CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);

    return true;
  }

}
