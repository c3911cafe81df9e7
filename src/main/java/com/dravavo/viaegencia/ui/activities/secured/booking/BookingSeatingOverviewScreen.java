/*
 * Lists each flight segment's seating choice from the shared booking data and lets the user leave
 * when done. onCreate closes at once unless seat maps and a departure flight are present.
 * Otherwise a BookingSeatingSegmentsAdapter fills seating_segments_layout with the segment seat
 * items. Each resume refreshes the adapter, so changes made to those items elsewhere are shown.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.adapters.BookingSeatingSegmentsAdapter;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingSeatingOverviewScreen extends AbstractBookingScreen implements View.OnClickListener {

    private BookingSeatingSegmentsAdapter mAdapter;

    /* ------------------------------------------------------------------------------------------ */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkData()) {
            finish();
        } else {
            setContentView(R.layout.booking_seating_overview_screen);
            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
            findViewById(R.id.button_done).setOnClickListener(this);

            mAdapter = new BookingSeatingSegmentsAdapter(this);
            mAdapter.attachLayout((ViewGroup) findViewById(R.id.seating_segments_layout));
            mAdapter.setItemsList(BookingDataManager.getSegmentSeatsItems());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An activity that finishes in onCreate skips onResume, so mAdapter is always set here.
        mAdapter.notifyDataSetChanged();
    }

    private boolean checkData() {
        return (BookingDataManager.checkSeatingMaps()
                && BookingDataManager.checkDepartureFlight());
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this,
                R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.navigation_bar_left_button:
            // Done only navigates back; nothing is saved here, because seat choices are saved when
            // they are confirmed in BookingSeatingChooseScreen.
            case R.id.button_done:
                onBackPressed();
                break;
        }
    }

}
