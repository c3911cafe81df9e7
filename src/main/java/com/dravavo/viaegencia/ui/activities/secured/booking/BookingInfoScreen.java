/*
 * Shows the booking information layout; its one wired control, the left navigation button, closes
 * the screen just like the Back key, with slide-from-left and slide-to-right animations.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingInfoScreen extends AbstractBookingScreen implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_info_screen);
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_button:
				onBackPressed();
				break;
		}
	}
}
