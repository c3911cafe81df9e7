/*
 * Shows the seating option as one item per segment-and-seat-map pair from BookingDataManager,
 * labeled with the flight number and valued with the chosen seat when reservation is allowed.
 * Segments whose seat map is missing or not allowed show the reservation-not-possible text. No
 * item ever gets ERROR, so checkStatus for this option always returns OK. When no segment allows
 * seating, the option is disabled, which hides the arrow and blocks clicks.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingSegmentSeatsItem;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingSeatingOverviewScreen;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class SeatingOptionLayout extends AbstractBookingOptionLayout {

    public SeatingOptionLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isEmpty() {

        BookingSeatMap[] seatmaps = BookingDataManager.getData().getSeatMaps();
        // Emptiness is judged from the raw seat maps, apart from the per-segment items that the
        // other methods use.
        return seatmaps == null || seatmaps.length == 0;
    }

    @Override
    public boolean isDisabled() {

        // this item is disabled if, and only if, all the flight segments have no allowed seatmap
        List<BookingSegmentSeatsItem> seatmapSegmentsItems = BookingDataManager.getSegmentSeatsItems();
        // A null list, an empty list, or only null or disallowed seat maps leave the option
        // disabled; a single allowed map enables it.
        if (seatmapSegmentsItems != null) {
            for (BookingSegmentSeatsItem seatsItem : seatmapSegmentsItems) {
                if (seatsItem.seatMap != null && seatsItem.seatMap.isAllowed()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onClicked() {
        Activity activity = (Activity) getContext();
        NavigationHelper.startActivity(activity, new Intent(activity, BookingSeatingOverviewScreen.class), R.anim.activity_slide_from_right,
                R.anim.activity_slide_to_left);
    }

    @Override
    protected String getOptionTitle() {
        return getResources().getString(R.string.booking_extra_seating_title);
    }

    @Override
    protected String getOptionSubtitle() {
        return getResources().getString(R.string.booking_extra_seating_subtitle);
    }

    @Override
    protected List<OptionItem> getOptionItems() {

        List<BookingSegmentSeatsItem> seatmapSegmentsItems = BookingDataManager.getSegmentSeatsItems();
        List<OptionItem> items = new ArrayList<>();

        // The list must be non-null here; the items keep its order.
        for (BookingSegmentSeatsItem seatsItem : seatmapSegmentsItems) {
            items.add(createOptionItem(seatsItem.segment, seatsItem.seatMap));
        }

        return items;
    }

    private OptionItem createOptionItem(BookingFlightSegment segment, BookingSeatMap seatmap) {

        OptionItem item = new OptionItem();
        item.setLabel(PresentationUtils.formatFlightNumber(segment));

        String value;
        OptionItemStatus status;

        // seat reservation allowed for this segment
        if (seatmap != null && seatmap.isAllowed()) {

            // seat not selected
            if (segment.getSeat() == null) {
                value = getResources().getString(R.string.booking_text_not_selected);
                status = OptionItemStatus.NONE;
            } else {
                value = PresentationUtils.formatSeatNumber(getContext(), segment.getSeat());
                status = OptionItemStatus.OK;
            }
        } else {
            value = getResources().getString(R.string.booking_text_reservation_not_possible);
            status = OptionItemStatus.NONE;
        }

        item.setValue(value);
        item.setStatus(status);

        return item;
    }
}
