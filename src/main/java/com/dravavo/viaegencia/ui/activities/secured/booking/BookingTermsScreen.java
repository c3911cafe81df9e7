/*
 * Shows the booking terms as a screen that slides up from the bottom. Both the back key and the
 * right navigation button close it by sliding it back down.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingTermsScreen extends AbstractBookingScreen implements View.OnClickListener {

    /**
     * Opens the terms screen over the given activity, which stays in place underneath while the
     * terms screen slides up.
     */
    public static void open(Activity parent) {
        Intent intent = new Intent(parent, BookingTermsScreen.class);
        NavigationHelper.startActivity(parent, intent, R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_terms_screen);

        findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this, R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.navigation_bar_right_button:
                onBackPressed();
                break;
        }
    }
}
