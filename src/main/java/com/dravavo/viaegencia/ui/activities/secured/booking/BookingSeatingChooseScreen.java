/*
 * Lets the user pick a seat for one flight segment from its seat map and stores the choice in the
 * shared booking data. open passes only the segment id. onCreate looks up the segment's seat item
 * in BookingDataManager and closes at once if the seat map is missing or not allowed. SeatsLayout
 * reports each selection to a listener that updates the label, the seat text and the confirm
 * button. Confirming writes the selected label into the segment, saves the booking data and goes
 * back.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingSegmentSeatsItem;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.widgets.HorizontalScrollViewParent;
import com.dravavo.viaegencia.ui.widgets.booking.SeatsLayout;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingSeatingChooseScreen extends AbstractBookingScreen implements View.OnClickListener {

    private static final String EXTRA_SEGMENT_ID = "extra_segment_id";

    private BookingSegmentSeatsItem mSegmentSeats;
    private SeatsLayout mSeatsLayout;

    /* ------------------------------------------------------------------------------------------ */

    public static void open(final Activity parent, final BookingFlightSegment segment) {
        final Intent startIntent = new Intent(parent, BookingSeatingChooseScreen.class);
        // Only the id travels in the intent; the segment and its seat map are looked up again from
        // BookingDataManager.
        startIntent.putExtra(EXTRA_SEGMENT_ID, segment.getId());
        NavigationHelper.startActivity(parent, startIntent,
                R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String segmentId = getIntent().getStringExtra(EXTRA_SEGMENT_ID);
        mSegmentSeats = BookingDataManager.getSegmentSeats(segmentId);

        // On failure the activity finishes before any content is set, so the seat views are never
        // built.
        if (!checkData()) {
            finish();
        } else {
            setContentView(R.layout.booking_seating_choose_screen);
            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
            initSeatMapView();
        }
    }

    /**
     * True only when the seat item exists, has a seat map, and that map reports isAllowed.
     */
    private boolean checkData() {
        return (mSegmentSeats != null
                && mSegmentSeats.seatMap != null
                && mSegmentSeats.seatMap.isAllowed());
    }

    /* ------------------------------------------------------------------------------------------ */

    private void initSeatMapView() {
        final View confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        final TextView selectedSeatLabel = (TextView) findViewById(R.id.selected_seat_label);
        final TextView selectedSeatName = (TextView) findViewById(R.id.selected_seat);

        mSeatsLayout = (SeatsLayout) findViewById(R.id.seats_layout);
        // A null label means no seat is selected: the heading reverts to the choose title, the
        // seat text clears and confirm is disabled.
        mSeatsLayout.setOnSeatSelectedListener(new SeatsLayout.OnSeatSelectedListener() {
            @Override
            public void onSeatSelected(final String seatLabel) {
                selectedSeatLabel.setText((seatLabel == null)
                        ? R.string.booking_seating_choose_title
                        : R.string.booking_seating_selected_seat_label);
                selectedSeatName.setText((seatLabel == null) ? null : seatLabel);
                confirmButton.setEnabled(seatLabel != null);
            }
        });
        // The segment's currently stored seat is passed along with the map.
        mSeatsLayout.setSeatMap(mSegmentSeats.seatMap, mSegmentSeats.segment.getSeat());

        final HorizontalScrollViewParent horizontalView =
                (HorizontalScrollViewParent) findViewById(R.id.horizontal_scroll);
        // Centering needs measured widths, so it waits for the first global layout. Removing the
        // listener first makes it run only once.
        horizontalView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                horizontalView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                horizontalView.alignCenterHorizontal();
            }
        });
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
                onBackPressed();
                break;

            case R.id.confirm_button:
                // Stores the label SeatsLayout holds now; confirm is only enabled after a non-null
                // selection has been reported. The booking data is saved before going back.
                mSegmentSeats.segment.setSeat(mSeatsLayout.getSelectedSeatLabel());
                BookingDataManager.getData().save();
                onBackPressed();
                break;
        }
    }

}
