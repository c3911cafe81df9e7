/*
 * Lets the user email the itinerary passed in the launching intent to an address that is typed in
 * or picked from the contacts. A send click validates the address with EmailValidator and starts a
 * ShareItineraryTask, which shows the progress view and disables the field and send button while
 * it runs. The address-book button opens a contact picker, and onActivityResult looks up the
 * chosen contact's first email row and puts it in the field. The task reaches the screen only
 * through a weak reference and touches the UI only while that reference still resolves.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.logic.ws.tasks.SendItineraryTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.EmailValidator;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.lang.ref.WeakReference;

public class ShareItineraryScreen extends VIADravavoActivity implements View.OnClickListener, TextView.OnEditorActionListener {

  /**
   * Callers put a Serializable Itinerary under this key; onCreate reads it back with
   * getSerializableExtra.
   */
  public static final String INTENT_EXTRA_KEY_ITINERARY = "itinerary";

  /**
   * onActivityResult matches this value to recognise the result of the contact picker.
   */
  private static final int PICK_CONTACT_INTENT_REQUEST_CODE = 10098;

  private Itinerary mItinerary;
  private View mProgressView;
  private EditText mEmailEditText;
  private Button mSendButton;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.share_itinerary_screen);
    // Kept unchanged and handed to every send task.
    mItinerary = (Itinerary) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_ITINERARY);
    mProgressView = findViewById(R.id.loading_progress_bar);

    findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

    mSendButton = (Button) findViewById(R.id.send_button);
    mSendButton.setOnClickListener(this);

    findViewById(R.id.address_book_button).setOnClickListener(this);

    mEmailEditText = (EditText) findViewById(R.id.email_edit_field);
    setOnFocusChangeListener(mEmailEditText);
    mEmailEditText.setOnEditorActionListener(this);
  }

  @Override
  public void onBackPressed() {
    NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
  }

  @Override
  public void onClick(final View view) {
    CommonUtilities.hideSoftKeyboard(getInputMethodManager(), mEmailEditText);

    switch (view.getId()) {
      case R.id.navigation_bar_right_button:
        onBackPressed();
        break;
      case R.id.send_button:
        final String email = mEmailEditText.getText().toString();
        // An invalid address shows a toast and returns before any task is created.
        if (!EmailValidator.isValid(email)) {
          CommonUtilities.showToast(this, getString(R.string.invalid_email_notification_message));
          return;
        }

        // Each tap creates a new task; while one runs, setInProgress has disabled the send button,
        // so it cannot start another.
        new ShareItineraryTask(this).exec(new SendItineraryTask.SendItineraryTaskParams(mItinerary, email));
        break;
      case R.id.address_book_button:
        // ACTION_PICK on the contacts URI returns the URI of one chosen contact in the result
        // data.
        final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, PICK_CONTACT_INTENT_REQUEST_CODE);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
    CommonUtilities.hideSoftKeyboard(getInputMethodManager(), view);

    return true;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case PICK_CONTACT_INTENT_REQUEST_CODE:
        // A cancelled pick leaves the field as it was; the result data is read only on RESULT_OK.
        if (RESULT_OK != resultCode) {
          break;
        }

        // Queries the picked contact's URI with all columns; only its first row is read, for the
        // contact id.
        final Cursor contactsCursor = getContentResolver().query(data.getData(), null, null, null, null);

        try {
          String emailAddress = null;

          if (contactsCursor.moveToNext()) {
            final String contactId = contactsCursor.getString(contactsCursor.getColumnIndex(Contacts._ID));
            // Selects email data rows whose CONTACT_ID matches, binding the id as a selection
            // argument rather than writing it into the selection text.
            final Cursor emailsCursor = getContentResolver().query(
                Email.CONTENT_URI, null, String.format("%s=?", Data.CONTACT_ID), new String[] { contactId }, null);

            try {
              if (emailsCursor.moveToNext()) {
                // If the contact has several addresses, only the first returned row is used.
                emailAddress = emailsCursor.getString(emailsCursor.getColumnIndex(Email.DATA1));
              }
            } finally {
              emailsCursor.close();
            }
          }

          // Also runs when no contact row or email was found, so the field is then set to null,
          // which shows empty text.
          mEmailEditText.setText(emailAddress);
        } finally {
          contactsCursor.close();
        }

        break;
      default:
        break;
    }
  }

  /**
   * Static, so it keeps no implicit reference to the activity; the screen is reached only through
   * the weak reference below.
   */
  static final class ShareItineraryTask extends SendItineraryTask {

    private final WeakReference<ShareItineraryScreen> mWeakShareItineraryScreen;

    public ShareItineraryTask(final ShareItineraryScreen shareItineraryScreen) {
      mWeakShareItineraryScreen = new WeakReference<ShareItineraryScreen>(shareItineraryScreen);
    }

    @Override
    protected void onPreExecute() {
      setInProgress(true);
    }

    @Override
    protected void onPostExecute(final SendItineraryTaskResult result) {
      // A cancelled task leaves the UI alone here; onCancelled does the progress reset instead.
      if (isCancelled()) {
        return;
      }

      setInProgress(false);

      final ShareItineraryScreen shareItineraryScreen = mWeakShareItineraryScreen.get();
      // The toast and the analytics event happen only if the screen still exists and
      // Response.check accepts the result for that screen.
      if ((null != shareItineraryScreen) && Response.check(result, shareItineraryScreen)) {
        // The toast shows the status text carried back in the result.
        final String message = result.getStatus().getStatusText();
        CommonUtilities.showToast(shareItineraryScreen, message);

        FlurryHelper.logEvent(FlurryHelper.EVENT_ITINERARY_SHARED, FlurryHelper.PARAM_MEDIA, FlurryHelper.VALUE_MEDIA_EMAIL);
      }
    }

    @Override
    protected void onCancelled() {
      setInProgress(false);
    }

    /**
     * Does nothing once the screen is gone; true shows the progress view and disables the field
     * and send button, false hides it and enables them again.
     */
    private void setInProgress(final boolean inProgress) {
      final ShareItineraryScreen shareItineraryScreen = mWeakShareItineraryScreen.get();
      if (null != shareItineraryScreen) {
        final boolean enabled = !inProgress;

        shareItineraryScreen.mProgressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        shareItineraryScreen.mEmailEditText.setEnabled(enabled);
        shareItineraryScreen.mSendButton.setEnabled(enabled);
      }
    }

  }

}
