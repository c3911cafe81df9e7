/*
 * Lists the flight segments of a booking for the summary screen; each row shows the flight number,
 * the date and time interval, and the seat. setSegmentsFrom pulls the segment array out of a
 * flight group and hands it to the base adapter. createView keeps the row views in a ViewHolder
 * tag, which bindView reads back.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.ui.PresentationUtils;

import java.util.Arrays;
import java.util.List;

public class BookingSummaryFlightsAdapter extends LayoutItemsAdapter<BookingFlightSegment> {

    public BookingSummaryFlightsAdapter(Context context) {
        super(context);
        setUseRecycler(true);
    }

    public void setSegmentsFrom(BookingFlightGroup flightgroup) {
        List<BookingFlightSegment> segments = null;
        // A missing group, flight or segment array leads to null being passed to setItemsList
        // instead of an exception.
        if (flightgroup != null && flightgroup.getFlight() != null && flightgroup.getFlight().getSegments() != null) {
            // Arrays.asList wraps the array without copying it, so the list is fixed-size and
            // backed by the segment array.
            segments = Arrays.asList(flightgroup.getFlight().getSegments());
        }
        setItemsList(segments);
    }

    @Override
    protected View createView(BookingFlightSegment item, int itemPosition, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.booking_summary_flight_item, parent, false);

        ViewHolder vh = new ViewHolder();
        vh.flight = (TextView)view.findViewById(R.id.text_flight);
        vh.datetime = (TextView)view.findViewById(R.id.text_date_and_time);
        vh.seat = (TextView)view.findViewById(R.id.text_seat);

        view.setTag(vh);
        return view;
    }

    @Override
    protected void bindView(BookingFlightSegment item, int itemPosition, View convertView) {
        ViewHolder vh = (ViewHolder)convertView.getTag();

        vh.flight.setText(PresentationUtils.formatFlightNumber(item));
        vh.datetime.setText(PresentationUtils.formatFlightSegmentDateAndTimeInterval(item));
        String seat = item.getSeat();
        // A null seat and an empty seat both render as "-".
        vh.seat.setText(seat == null || seat.length() == 0 ? "-" : seat);
    }

    private static class ViewHolder {
        TextView flight, datetime, seat;
    }
}
