/*
 * Builds the flight search result list, one row per flight group, formatting time, date, segments,
 * stops, time interval, duration and price through PresentationUtils. A flight marked disabled is
 * shown as disabled and cannot be picked: isEnabled reports false for its position, its price and
 * arrow are hidden, an overlay covers the row and its status message replaces the "prices from"
 * label. Rows alternate between white and gray backgrounds by position. The preferred button,
 * visible only for preferred flights, opens a message dialog about preferred flights.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;

/**
 * Adapter for list of flights.
 */
public class BookingFlightListAdapter extends ItemsAdapter<BookingFlightGroup> implements View.OnClickListener {

    static class ViewHolder {
        TextView mTimeTextView;
        TextView mDateTextView;
        TextView mFlightsTextView;
        TextView mStopsTextView;
        TextView mTimeIntervalTextView;
        TextView mDurationTextView;
        TextView mPriceTextView;
        TextView mPriceLabelView;
        View mDisablingOverlay;
        View arrow;
        View preferredButton;
    }

    /**
     * Label strings read once from resources and combined with values through formatKeyValue on
     * every bind.
     */
    private final String mStopsString;
    private final String mDurationString;

    public BookingFlightListAdapter(Context context) {
        super(context);

        Resources res = context.getResources();
        mStopsString = res.getString(R.string.booking_text_stops);
        mDurationString = res.getString(R.string.booking_text_duration);

    }

    /**
     * Returning false makes the list ask isEnabled for each position, which is how rows of
     * disabled flights become unselectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        final BookingFlightGroup flightGroup = getItem(position);
        final BookingFlight flight = flightGroup.getFlight();
        return !flight.isDisabled();
    }

    @Override
    protected View createView(BookingFlightGroup item, int pos, ViewGroup parent, LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.booking_select_flight_list_item, parent, false /* attach */);
        ViewHolder vh = new ViewHolder();
        vh.mTimeTextView = (TextView) layout.findViewById(R.id.text_time);
        vh.mDateTextView = (TextView) layout.findViewById(R.id.text_date);
        vh.mFlightsTextView = (TextView) layout.findViewById(R.id.text_flights);
        vh.mStopsTextView = (TextView) layout.findViewById(R.id.text_stops);
        vh.mTimeIntervalTextView = (TextView) layout.findViewById(R.id.text_time_interval);
        vh.mDurationTextView = (TextView) layout.findViewById(R.id.text_duration);
        vh.mPriceLabelView = (TextView) layout.findViewById(R.id.text_price_label);
        vh.mPriceTextView = (TextView) layout.findViewById(R.id.text_price);
        vh.arrow = layout.findViewById(R.id.arrow_icon_image);
        vh.preferredButton = layout.findViewById(R.id.preferred_button);
        // The adapter itself is the one listener for every row's preferred button; onClick tells
        // views apart only by id.
        vh.preferredButton.setOnClickListener(this);
        vh.mDisablingOverlay = layout.findViewById(R.id.disabling_overlay);
        layout.setTag(vh);
        return layout;
    }

    @Override
    protected void bindView(BookingFlightGroup item, int pos, View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        final BookingFlight flight = item.getFlight();
        if (flight == null) {
            // Use exception for this likely never to happen case
            throw new NullPointerException();
        }

        // Set flight time
        vh.mTimeTextView.setText(PresentationUtils.formatFlightTime(flight));

        // Set flight date
        vh.mDateTextView.setText(PresentationUtils.formatFlightDate(flight));

        // Set flight segments
        vh.mFlightsTextView.setText(PresentationUtils.formatFlightSegments(flight));

        // Format and set : stops string
        String stopsList = PresentationUtils.formatFlightStops(flight);
        String formattedStopsString = PresentationUtils.formatKeyValue(mStopsString, stopsList);
        vh.mStopsTextView.setText(formattedStopsString);
        // The stops row is hidden when formatFlightStops returns null, though the formatted text
        // is still set.
        vh.mStopsTextView.setVisibility(stopsList == null ? View.GONE : View.VISIBLE);

        // Set flight time interval
        vh.mTimeIntervalTextView.setText(PresentationUtils.formatFlightTimeInterval(flight));

        // Format and Set : duration string
        String formattedDurationString = PresentationUtils.formatKeyValue(mDurationString, flight.getElapsedTime());
        vh.mDurationTextView.setText(formattedDurationString);

        // Each view below is set in both directions, so no state from a flight bound earlier
        // remains when convertView is reused.
        boolean isDisabled = flight.isDisabled();
        convertView.setEnabled(!isDisabled);
        // price text view
        vh.mPriceTextView.setVisibility(isDisabled ? View.GONE : View.VISIBLE);
        // Disabled flights get null price text, and their label shows the flight's status message
        // instead of the "prices from" string.
        String priceFormatted = isDisabled ? null : PresentationUtils.formatFlightPrice(item);
        vh.mPriceTextView.setText(priceFormatted);

        String priceLabelString = isDisabled
                ? flight.getStatusMessage()
                : convertView.getContext().getString(R.string.booking_text_prices_from);
        vh.mPriceLabelView.setText(priceLabelString);

        // arrow
        vh.arrow.setVisibility(isDisabled ? View.GONE : View.VISIBLE);

        // flight disabled
        vh.mDisablingOverlay.setVisibility(isDisabled ? View.VISIBLE : View.GONE);

        // preferred flight
        vh.preferredButton.setVisibility(flight.isPreferred() ? View.VISIBLE : View.GONE);
        // The background is chosen from the position on every bind, so rows keep alternating after
        // the data changes.
        setItemBackground(convertView, pos);
    }

    private static void setItemBackground(View view, int pos) {
        // Even positions (0, 2, ...) use the semi white selector and odd ones the semi gray;
        // position 3 gives gray.
        if (pos % 2 == 0) {
            view.setBackgroundResource(R.drawable.list_item_semi_white_background_selector);
        } else {
            view.setBackgroundResource(R.drawable.list_item_semi_gray_background_selector);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preferred_button:
                // Assumes the button's context is a VIADravavoActivity.
                VIADravavoActivity activity = (VIADravavoActivity) view.getContext();
                // Shows the preferred-flight title and text with an OK button through the
                // activity's support fragment manager.
                MessageDialog.showDialog(
                        activity.getSupportFragmentManager(),
                        R.string.booking_dialog_preferred_flight_title,
                        R.string.booking_dialog_preferred_flight_text,
                        R.string.button_ok
                );
                break;
        }
    }

}
