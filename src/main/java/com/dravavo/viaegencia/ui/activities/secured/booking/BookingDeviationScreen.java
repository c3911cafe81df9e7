/*
 * Shows the booking's deviation options and note, read from the shared booking data, in a layout
 * filled by an adapter. Focus is parked on a hidden view at start and again each time the keyboard
 * hides. The booking data is saved whenever the screen pauses, so edits made through the adapter
 * persist. Both buttons and Back simply close the screen with a slide-right animation, with no
 * validation.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.KeyboardHelper;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.adapters.BookingDeviationAdapter;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.Arrays;

public class BookingDeviationScreen extends AbstractBookingScreen
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_deviation_screen);

        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);

        BookingDeviationAdapter adapter = new BookingDeviationAdapter(this);
        adapter.attachLayout((ViewGroup) findViewById(R.id.deviations_layout));

        BookingDeviations deviations = BookingDataManager.getData().getDeviations();
        // When the deviations or their options are null, the adapter gets a null list rather than
        // an empty one.
        adapter.setItemsList(deviations != null && deviations.getOptions() != null
                ? Arrays.asList(deviations.getOptions())
                : null);

        final View focusClearer = findViewById(R.id.focus_clearer);
        // Taking focus here keeps any input field in the adapter's rows from grabbing it when the
        // screen opens.
        focusClearer.requestFocus();

        ((TextView) findViewById(R.id.deviation_note)).setText(deviations != null ? deviations.getDescription() : null);

        KeyboardHelper.addKeyboardShowListener(findViewById(R.id.content_layout),
                new KeyboardHelper.OnKeyboardShowListener() {
                    @Override
                    public void onKeyboardShow(boolean show) {
                        if (!show) {
                            focusClearer.requestFocus();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers every way of leaving, since none of the close paths saves on its
        // own.
        BookingDataManager.getData().save();
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_bar_left_button:
            case R.id.button_done:
                onBackPressed();
                break;
        }
    }
}
