/*
 * Shows one row per flight segment, each with its seat status and an edit button, and opens the
 * seat chooser for the segment whose button is tapped. createView inflates the row and keeps its
 * views in a ViewHolder stored as the row tag. bindView fills those views and stores the bound
 * item on the button. That lets the one adapter-wide onClick recover which segment was tapped.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingSegmentSeatsItem;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingSeatingChooseScreen;

public class BookingSeatingSegmentsAdapter extends LayoutItemsAdapter<BookingSegmentSeatsItem> implements View.OnClickListener {

    public BookingSeatingSegmentsAdapter(Context context) {
        super(context);
        setUseRecycler(true);
    }

    @Override
    protected View createView(BookingSegmentSeatsItem item, int itemPosition, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.booking_seating_overview_item, parent, false);

        ViewHolder vh = new ViewHolder();
        vh.flight = (TextView)view.findViewById(R.id.text_flight);
        vh.seat = (TextView)view.findViewById(R.id.seat_number);
        vh.button = (Button)view.findViewById(R.id.button_edit);
        vh.button.setOnClickListener(this);

        view.setTag(vh);
        return view;
    }

    @Override
    protected void bindView(BookingSegmentSeatsItem item, int itemPosition, View convertView) {
        ViewHolder vh = (ViewHolder)convertView.getTag();

        vh.flight.setText(PresentationUtils.formatFlightNumber(item.segment));

        int seatTextColor;
        // There are three states. With no seat map, or a map that disallows seating, the button is
        // disabled. With an allowed map and no seat chosen, the button offers Select. With a
        // chosen seat, the seat number shows in green and the button offers Change.
        if (item.seatMap == null || !item.seatMap.isAllowed()){
            vh.seat.setText(R.string.booking_text_reservation_not_possible);
            vh.button.setEnabled(false);
            vh.button.setText(R.string.booking_button_select);
            seatTextColor = R.color.gray_text_2;
        } else if (item.segment.getSeat() == null) {
            vh.seat.setText(R.string.booking_text_not_selected);
            vh.button.setEnabled(true);
            vh.button.setText(R.string.booking_button_select);
            seatTextColor = R.color.gray_text_2;
        } else {
            vh.seat.setText(PresentationUtils.formatSeatNumber(vh.seat.getContext(), item.segment.getSeat()));
            vh.button.setEnabled(true);
            vh.button.setText(R.string.button_change);
            seatTextColor = R.color.green_text_3;
        }
        // The color is applied after the branch so that every state sets it, and a row reused for
        // another item never keeps the previous item's color.
        vh.seat.setTextColor(vh.seat.getResources().getColor(seatTextColor));
        // The tag is refreshed on every bind so that a reused button refers to the item now shown,
        // not the one it was created for.
        vh.button.setTag(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button_edit:
            BookingSegmentSeatsItem item = (BookingSegmentSeatsItem)v.getTag();
            // The button's context is cast to Activity, so the list must be inflated with an
            // Activity context.
            BookingSeatingChooseScreen.open((Activity)v.getContext(), item.segment);
            break;
        }
    }

    private static class ViewHolder {
        TextView flight, seat;
        Button button;
    }
}
