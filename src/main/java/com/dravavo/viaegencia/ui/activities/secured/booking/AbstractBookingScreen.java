/*
 * Closes booking screens in response to two booking events, setting a canceled or OK result and
 * finishing with a hold and slide-down animation; every subclass inherits this handling.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class AbstractBookingScreen extends VIADravavoActivity {

    @Override
    protected void onEventReceived(int eventId, Bundle params) {
        switch (eventId) {
            case Events.CLOSE_BOOKING:
                // Close the booking screen with a canceled result
                setResult(RESULT_CANCELED);
                NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
                break;
            case Events.CLOSE_BOOKING_SUCCESS:
                // Close the booking screen with a successful result
                setResult(RESULT_OK);
                NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
                break;
        }
        // The base handler still runs after the close cases, so every event, including the two
        // close events, also reaches it.
        super.onEventReceived(eventId, params);
    }
}
