/*
 * Edits the booking's extra info fields, shown through an adapter over the shared BookingExtraInfo
 * array. Each item keeps a temporary value. Done checks text values for forbidden characters,
 * copies the temporary values into the real ones, saves and exits. Leaving with unsaved changes
 * asks for confirmation and, if confirmed, clears the temporary values before exiting. mIsCanExit
 * lets these paths call onBackPressed without the change check asking again.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.azcltd.fluffycommons.KeyboardHelper;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfoValue;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.adapters.BookingExtraInfoAdapter;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingExtraInfoScreen extends AbstractBookingScreen
        implements View.OnClickListener, MessageDialog.OnMessageDialogButtonClicked {

    private static final int DIALOG_CONFIRM_EXIT = 1;

    private BookingExtraInfoAdapter mAdapter;
    /**
     * Set just before the screen closes itself after Done or a confirmed skip, so onBackPressed
     * finishes instead of showing the dialog again.
     */
    private boolean mIsCanExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_extra_info_screen);

        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);

        mAdapter = new BookingExtraInfoAdapter(this);
        mAdapter.attachLayout((ViewGroup) findViewById(R.id.extra_fields_layout));

        BookingExtraInfo[] extraInfo = BookingDataManager.getData().getExtraInfo();
        mAdapter.setItemsList(extraInfo == null ? null : Arrays.asList(extraInfo));

        KeyboardHelper.addKeyboardShowListener(findViewById(R.id.content_layout),
                new KeyboardHelper.OnKeyboardShowListener() {
                    @Override
                    public void onKeyboardShow(boolean show) {
                        // Clears focus when the keyboard hides, so no field stays focused once the
                        // keyboard is gone.
                        if (!show && getCurrentFocus() != null) {
                            getCurrentFocus().clearFocus();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Exits directly when exit is already allowed or when no item reports a changed value;
        // otherwise the skip-changes dialog decides.
        if (mIsCanExit || !checkValuesChanged()) {
            NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
        } else {
            MessageDialog.showSkipChangesDialog(getSupportFragmentManager(), DIALOG_CONFIRM_EXIT);
        }
    }

    @Override
    public void onMessageDialogButtonClicked(int requestCode, int resultCode) {
        switch (requestCode) {
            case DIALOG_CONFIRM_EXIT:
                // Only a positive answer discards the changes; any other result leaves the user on
                // the screen.
                if (resultCode == RESULT_OK) {
                    onSkipPressed();
                }
                break;
        }
    }

    private boolean checkValuesChanged() {
        BookingExtraInfo[] list = BookingDataManager.getData().getExtraInfo();
        if (list != null) {
            for (BookingExtraInfo item : list) {
                // The first changed item is enough to return true; a null array counts as
                // unchanged.
                if (item.isValueChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onDonePressed() {
        BookingExtraInfo[] list = BookingDataManager.getData().getExtraInfo();
        // Validation stops at the first invalid item, which has already shown its own error
        // dialog, so nothing is applied or saved.
        boolean isValid = validateExtraInfoAndShowErrors(list);
        if (isValid) {
            applyExtraInfoValues(list);
            BookingDataManager.getData().save();
            mIsCanExit = true;
            onBackPressed();
        }
    }

    private void onSkipPressed() {
        BookingExtraInfo[] list = BookingDataManager.getData().getExtraInfo();
        for (BookingExtraInfo item : list) {
            // Dropping each temporary value discards the unconfirmed edits before the screen
            // closes.
            item.setTemporaryValue((BookingExtraInfoValue) null);
        }
        mIsCanExit = true;
        onBackPressed();
    }

    private boolean validateExtraInfoAndShowErrors(BookingExtraInfo[] list) {
        if (list != null) {
            for (BookingExtraInfo item : list) {
                if (!checkInvalidCharacters(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkInvalidCharacters(BookingExtraInfo item) {
        if (item.getType() == BookingExtraInfo.Type.TEXT) {
            String value = item.getTemporaryValue() == null ? null : item.getTemporaryValue().getValue();
            String invalidCharaters = item.getInvalidCharacters();
            // Only TEXT items with a value and a non-empty invalid set are checked; everything
            // else passes.
            if (value != null && invalidCharaters != null && invalidCharaters.length() > 0) {
                // Compile regular expression
                Pattern pattern = Pattern.compile("[" + Pattern.quote(invalidCharaters) + "]");
                Matcher matcher = pattern.matcher(value);
                if (matcher.find()) {
                    // The message repeats the full set of invalid characters.
                    String msg = getString(R.string.booking_extra_info_invalid_chars, invalidCharaters);
                    MessageDialog.showDialog(getSupportFragmentManager(), msg);
                    return false;
                }
            }
        }
        return true;
    }

    private void applyExtraInfoValues(BookingExtraInfo[] list) {
        if (list != null) {
            for (BookingExtraInfo item : list) {
                item.applyTemporaryValue();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;

            case R.id.button_done:
                onDonePressed();
                break;
        }
    }

    public void onExtraValueChanged() {
        // Rebinds the rows from the adapter's current items when an extra value changes.
        mAdapter.notifyDataSetChanged();
    }
}
