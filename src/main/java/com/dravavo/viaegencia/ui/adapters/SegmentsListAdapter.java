/*
 * Shows a trip's segments as list rows, with one layout and one view holder class per row type.
 * setSegments and setInChangeMode store the raw segment list and the mode, then rebuild the row
 * list through DomainDataSorter.sortSegmentsForAdapter and call notifyDataSetChanged. The
 * createView and bindView overrides of ItemsAdapter dispatch on the row type to createNewView,
 * which inflates a layout and caches its views in a holder in the tag, and to bindDataToView,
 * which fills that holder. A married group row is filled by inflating and binding one nested row
 * per contained segment. In change mode, rows whose segments cannot be changed are disabled and
 * shown with a visible overlay.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.SegmentForAdapter;
import com.dravavo.viaegencia.domain.SegmentGroup;
import com.dravavo.viaegencia.domain.SegmentMarriedGroup;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.utils.ApplicationConstants;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.util.List;

public final class SegmentsListAdapter extends ItemsAdapter<SegmentForAdapter> {
    /**
     * Both labels are resolved once in the constructor so that binding a taxi or bus row does no
     * resource lookup.
     */
    private final String taxiPickUpTimeInfoLabel;
    private final String busDepartureTimeInfoLabel;

    /**
     * The mode controls both how the sorter builds the rows and which rows isEnabled accepts.
     */
    private boolean isInChangeMode;

    /**
     * Kept so that toggling change mode can rebuild the rows from the same source without the
     * caller passing the segments again.
     */
    private List<Segment> originalSegments;

    public SegmentsListAdapter(Context context) {
        super(context);

        this.taxiPickUpTimeInfoLabel = context.getString(R.string.taxi_pick_up_label_text);
        this.busDepartureTimeInfoLabel = context.getString(R.string.bus_departure_time_label_text);
    }

    /**
     * Replaces the source list and rebuilds the displayed rows right away.
     */
    public void setSegments(final List<Segment> segments) {
        this.originalSegments = segments;

        updateAdapterSegments();
    }

    public boolean isInChangeMode() {
        return isInChangeMode;
    }

    /**
     * Switching mode rebuilds the rows immediately, because the sorter takes the mode as input.
     */
    public void setInChangeMode(boolean isInChangeMode) {
        this.isInChangeMode = isInChangeMode;

        updateAdapterSegments();
    }

    /**
     * The sorter turns the raw segments into the displayed rows for the current mode. Those rows
     * mix original segments with group header and married-group items, which is what the type
     * checks in isEnabled and bindDataToView expect. notifyDataSetChanged then makes the list
     * requery the counts, types and views.
     */
    private void updateAdapterSegments() {
        List<SegmentForAdapter> segmentsForAdapterList = DomainDataSorter.sortSegmentsForAdapter(originalSegments, isInChangeMode);
        setItemsList(segmentsForAdapterList);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // getType must return a value in 0..TYPES_COUNT-1, since the list uses it as the index of
        // a recycle pool.
        SegmentForAdapter item = getItem(position);

        return item.getType();
    }

    // Types 0..8: rental car, flight, hotel, train, taxi, bus, agency, group, married segments
    @Override
    public int getViewTypeCount() {
        return SegmentForAdapter.TYPES_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Delegates to the item-based overload so that bindDataToView can apply the same rule when
        // it sets the overlay.
        return isEnabled(getItem(position));
    }

    /**
     * Group headers are never enabled. Outside change mode, every other row is enabled. In change
     * mode, an original segment follows its own isChangable flag, and a married group follows its
     * main segment. For example, in change mode a married group whose main segment is not
     * changable returns false, so its row shows the overlay.
     */
    public boolean isEnabled(SegmentForAdapter s) {
        if (SegmentForAdapter.TYPE_SEGMENT_GROUP == s.getType()) {
            return false;
        }

        if (!isInChangeMode) {
            return true;
        } else {
            if (s.isOriginalSegment()) {
                return ((Segment) s).isChangable();
            } else {
                if (SegmentForAdapter.TYPE_MARRIED_GROUP == s.getType()) {
                    return ((SegmentMarriedGroup) s).getMainSegment().isChangable();
                } else {
                    // Any non-original item other than a married group stops here, so the sorter
                    // must produce no other kinds of row.
                    throw new RuntimeException("Unreachable code");
                }
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Headers and unchangeable rows can be disabled, so the list has to ask isEnabled for each
        // row.
        return false;
    }

    @Override
    protected View createView(SegmentForAdapter item, int pos, ViewGroup parent, LayoutInflater inflater) {
        // The type is recomputed from the position; this gives the same value as item.getType(),
        // because getItemViewType reads getItem(pos).
        return createNewView(getItemViewType(pos), parent, inflater);
    }

    @Override
    protected void bindView(SegmentForAdapter item, int pos, View convertView) {
        // true marks a top-level row, which alone receives the date-group background and the
        // enabled overlay.
        bindDataToView(getItemViewType(pos), item, convertView, true);
    }

    /**
     * Each case inflates its layout and fills its type-specific holder fields. The fields shared
     * by all holders are set once after the switch, so every returned view carries a complete
     * holder in its tag.
     */
    private View createNewView(int itemViewType, ViewGroup parentViewGroup, LayoutInflater inflater) {
        final View newView;
        final BasicViewHolder viewHolder;

        switch (itemViewType) {
            case SegmentForAdapter.TYPE_TRAIN: {
                newView = inflater.inflate(R.layout.segments_list_train_segment_item, parentViewGroup, false);

                final TrainSegmentViewHolder trainSegmentViewHolder = new TrainSegmentViewHolder();
                trainSegmentViewHolder.departureStationNameTextView = (TextView) newView.findViewById(R.id.departure_text);
                trainSegmentViewHolder.arrivalStationNameTextView = (TextView) newView.findViewById(R.id.arrival_text);
                trainSegmentViewHolder.trainNumberTextView = (TextView) newView.findViewById(R.id.train_number_text);
                trainSegmentViewHolder.timeInfoTextView = (TextView) newView.findViewById(R.id.time_info_text);

                viewHolder = trainSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_BUS: {
                newView = inflater.inflate(R.layout.segments_list_bus_segment_item, parentViewGroup, false);

                final BusSegmentViewHolder busSegmentViewHolder = new BusSegmentViewHolder();
                busSegmentViewHolder.departureNameTextView = (TextView) newView.findViewById(R.id.departure_text);
                busSegmentViewHolder.arrivalNameTextView = (TextView) newView.findViewById(R.id.arrival_text);
                busSegmentViewHolder.departureTimeTextView = (TextView) newView.findViewById(R.id.departure_time_text);

                viewHolder = busSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_TAXI: {
                newView = inflater.inflate(R.layout.segments_list_taxi_segment_item, parentViewGroup, false);

                final TaxiSegmentViewHolder taxiSegmentViewHolder = new TaxiSegmentViewHolder();
                taxiSegmentViewHolder.pickUpLocationTextView = (TextView) newView.findViewById(R.id.pick_up_location_text);
                taxiSegmentViewHolder.pickUpTimeTextView = (TextView) newView.findViewById(R.id.pick_up_time_text);

                viewHolder = taxiSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_FLIGHT: {
                newView = inflater.inflate(R.layout.segments_list_flight_segment_item, parentViewGroup, false);

                final FlightSegmentViewHolder flightSegmentViewHolder = new FlightSegmentViewHolder();
                flightSegmentViewHolder.departureAirportTextView = (TextView) newView.findViewById(R.id.departure_text);
                flightSegmentViewHolder.arrivalAirportTextView = (TextView) newView.findViewById(R.id.arrival_text);
                flightSegmentViewHolder.flightNumberTextView = (TextView) newView.findViewById(R.id.flight_number_text);
                flightSegmentViewHolder.timeInfoTextView = (TextView) newView.findViewById(R.id.time_info_text);

                viewHolder = flightSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_RENTAL_CAR: {
                newView = inflater.inflate(R.layout.segments_list_rental_car_segment_item, parentViewGroup, false);

                final RentalCarSegmentViewHolder rentalCarSegmentViewHolder = new RentalCarSegmentViewHolder();
                rentalCarSegmentViewHolder.rentalCompanyNameTextView = (TextView) newView.findViewById(R.id.rental_car_company_name_text);
                rentalCarSegmentViewHolder.pickUpLocationTextView = (TextView) newView.findViewById(R.id.pick_up_location_text);
                rentalCarSegmentViewHolder.rentalCarInfoTextView = (TextView) newView.findViewById(R.id.rental_car_info_text);

                viewHolder = rentalCarSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_HOTEL: {
                newView = inflater.inflate(R.layout.segments_list_hotel_segment_item, parentViewGroup, false);

                final HotelSegmentViewHolder hotelSegmentViewHolder = new HotelSegmentViewHolder();
                hotelSegmentViewHolder.hotelNameTextView = (TextView) newView.findViewById(R.id.hotel_name_text);
                hotelSegmentViewHolder.hotelInfoTextView = (TextView) newView.findViewById(R.id.hotel_info_text);

                viewHolder = hotelSegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_AGENCY: {
                newView = inflater.inflate(R.layout.segments_list_agency_segment_item, parentViewGroup, false);

                final AgencySegmentViewHolder agencySegmentViewHolder = new AgencySegmentViewHolder();
                agencySegmentViewHolder.agencyNameTextView = (TextView) newView.findViewById(R.id.agency_name_text);
                agencySegmentViewHolder.agencyAddressTextView = (TextView) newView.findViewById(R.id.agency_address_text);

                viewHolder = agencySegmentViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_SEGMENT_GROUP: {
                newView = inflater.inflate(R.layout.segments_list_segment_group_item, parentViewGroup, false);

                final SegmentGroupViewHolder segmentGroupViewHolder = new SegmentGroupViewHolder();
                // The group header layout's root is itself the TextView, so the whole inflated
                // view is cast rather than looked up by id.
                segmentGroupViewHolder.titleTextView = (TextView) newView;

                viewHolder = segmentGroupViewHolder;

                break;
            }

            case SegmentForAdapter.TYPE_MARRIED_GROUP: {
                newView = inflater.inflate(R.layout.segments_list_married_segments_item, parentViewGroup, false);

                final MarriedSegmentViewHolder marriedSegmentViewHolder = new MarriedSegmentViewHolder();
                // Only the container is cached; the married segments' own rows are created and
                // added on every bind.
                marriedSegmentViewHolder.segmentsLayout = (ViewGroup) newView.findViewById(R.id.segments_list_item_texts);

                viewHolder = marriedSegmentViewHolder;

                break;
            }

            default: {
                throw new IllegalArgumentException();
            }
        }

        // These ids are looked up in every layout type; findViewById returns null where a layout
        // lacks one, which is why the overlay and the arrow are null-checked in setItemBackground
        // and in the married-group loop.
        viewHolder.layout = newView;
        viewHolder.statusIconImageView = (ImageView) newView.findViewById(R.id.segment_status_icon_image);
        viewHolder.overlay = newView.findViewById(R.id.segments_list_item_overlay);
        viewHolder.arrow = newView.findViewById(R.id.arrow_icon_image);

        // Recycled views are later matched back to this holder through the tag in bindDataToView.
        newView.setTag(viewHolder);

        return newView;
    }

    /**
     * isRootView separates top-level list rows (true) from rows nested inside a married group
     * (false); nested rows skip the background and overlay step at the end.
     */
    private void bindDataToView(final int itemViewType, final SegmentForAdapter segment, View view, final boolean isRootView) {
        final BasicViewHolder viewHolder = (BasicViewHolder) view.getTag();
        final DateTimeUtilities dateFormatter = DateTimeUtilities.getInstance();

        switch (itemViewType) {
            case SegmentForAdapter.TYPE_TRAIN: {
                final TrainSegment trainSegment = (TrainSegment) segment;
                final TrainSegmentViewHolder trainSegmentViewHolder = (TrainSegmentViewHolder) viewHolder;

                trainSegmentViewHolder.departureStationNameTextView.setText(trainSegment.getDepartureLocationName());
                trainSegmentViewHolder.arrivalStationNameTextView.setText(trainSegment.getArrivalLocationName());

                trainSegmentViewHolder.trainNumberTextView.setText(trainSegment.getTrainNumber());
                // The template receives the formatted departure time, the formatted arrival time
                // and the travel duration, in that order.
                trainSegmentViewHolder.timeInfoTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_TRAIN_SEGMENT_TIME_INFO_TEMPLATE, dateFormatter.formatDisplayTime(trainSegment.getDepartureDate()), dateFormatter.formatDisplayTime(trainSegment.getArrivalDate()), trainSegment.getTravelDuration()));

                break;
            }

            case SegmentForAdapter.TYPE_BUS: {
                final BusSegment busSegment = (BusSegment) segment;
                final BusSegmentViewHolder busSegmentViewHolder = (BusSegmentViewHolder) viewHolder;

                busSegmentViewHolder.departureNameTextView.setText(busSegment.getDepartureName());
                busSegmentViewHolder.arrivalNameTextView.setText(busSegment.getArrivalName());

                // The label resolved in the constructor comes first, then the formatted departure
                // time.
                busSegmentViewHolder.departureTimeTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_BUS_SEGMENT_DEPARTURE_TIME_INFO_TEMPLATE, busDepartureTimeInfoLabel, dateFormatter.formatDisplayTime(busSegment.getDepartureDate())));

                break;
            }

            case SegmentForAdapter.TYPE_TAXI: {
                final TaxiSegment taxiSegment = (TaxiSegment) segment;
                final TaxiSegmentViewHolder taxiSegmentViewHolder = (TaxiSegmentViewHolder) viewHolder;

                taxiSegmentViewHolder.pickUpLocationTextView.setText(taxiSegment.getPickUpLocationName());
                taxiSegmentViewHolder.pickUpTimeTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_TAXI_SEGMENT_TIME_INFO_TEMPLATE, taxiPickUpTimeInfoLabel, dateFormatter.formatDisplayTime(taxiSegment.getPickUpDate())));

                break;
            }

            case SegmentForAdapter.TYPE_FLIGHT: {
                final FlightSegment flightSegment = (FlightSegment) segment;
                final FlightSegmentViewHolder flightSegmentViewHolder = (FlightSegmentViewHolder) viewHolder;

                // The same name-and-code template is used for both airports and for the rental car
                // pick-up location.
                final String departureAirport = String.format(ApplicationConstants.FULL_LOCATION_NAME_TEMPLATE, flightSegment.getDepartureName(), flightSegment.getDepartureCode());
                final String arrivalAirport = String.format(ApplicationConstants.FULL_LOCATION_NAME_TEMPLATE, flightSegment.getArrivalName(), flightSegment.getArrivalCode());

                flightSegmentViewHolder.departureAirportTextView.setText(departureAirport);
                flightSegmentViewHolder.arrivalAirportTextView.setText(arrivalAirport);
                flightSegmentViewHolder.flightNumberTextView.setText(flightSegment.getFlightNumber());

                flightSegmentViewHolder.timeInfoTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_FLIGHT_SEGMENT_TIME_INFO_TEMPLATE, dateFormatter.formatDisplayTime(flightSegment.getDepartureDate()), dateFormatter.formatDisplayTime(flightSegment.getArrivalDate()), flightSegment.getFlightDuration()));

                break;
            }

            case SegmentForAdapter.TYPE_RENTAL_CAR: {
                final RentalCarSegment rentalCarSegment = (RentalCarSegment) segment;
                final RentalCarSegmentViewHolder rentalCarSegmentViewHolder = (RentalCarSegmentViewHolder) viewHolder;

                final String pickUpLocation = String.format(ApplicationConstants.FULL_LOCATION_NAME_TEMPLATE, rentalCarSegment.getPickUpLocationName(), rentalCarSegment.getPickUpLocationCode());

                rentalCarSegmentViewHolder.rentalCompanyNameTextView.setText(rentalCarSegment.getRentalCarAgencyName());
                rentalCarSegmentViewHolder.pickUpLocationTextView.setText(pickUpLocation);

                // Arguments are the vehicle type, then the short pick-up and drop-off dates.
                rentalCarSegmentViewHolder.rentalCarInfoTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_RENTAL_CAR_SEGMENT_TIME_INFO_TEMPLATE, rentalCarSegment.getVehicleType(), dateFormatter.formatDisplayShortDate(rentalCarSegment.getPickUpDate()), dateFormatter.formatDisplayShortDate(rentalCarSegment.getDropOffDate())));

                break;
            }

            case SegmentForAdapter.TYPE_HOTEL: {
                final HotelSegment hotelSegment = (HotelSegment) segment;
                final HotelSegmentViewHolder hotelSegmentViewHolder = (HotelSegmentViewHolder) viewHolder;

                hotelSegmentViewHolder.hotelNameTextView.setText(hotelSegment.getHotelName());
                // Arguments are the short check-in and check-out dates, then the room description.
                hotelSegmentViewHolder.hotelInfoTextView.setText(String.format(ApplicationConstants.ITINERARY_SCREEN_HOTEL_SEGMENT_TIME_INFO_TEMPLATE, dateFormatter.formatDisplayShortDate(hotelSegment.getCheckInDate()), dateFormatter.formatDisplayShortDate(hotelSegment.getCheckOutDate()), hotelSegment.getRoomDescription()));

                break;
            }

            case SegmentForAdapter.TYPE_AGENCY: {
                final AgencySegment agencySegment = (AgencySegment) segment;
                final AgencySegmentViewHolder agencySegmentViewHolder = (AgencySegmentViewHolder) viewHolder;

                agencySegmentViewHolder.agencyNameTextView.setText(agencySegment.getOfficeName());
                agencySegmentViewHolder.agencyAddressTextView.setText(agencySegment.getFullOfficeAddress());

                break;
            }

            case SegmentForAdapter.TYPE_SEGMENT_GROUP: {
                final SegmentGroup segmentGroup = (SegmentGroup) segment;
                final SegmentGroupViewHolder segmentGroupViewHolder = (SegmentGroupViewHolder) viewHolder;

                segmentGroupViewHolder.titleTextView.setText(segmentGroup.getTitle());

                // Returns instead of breaking, so header rows skip the status icon, background and
                // overlay code below.
                return;
            }

            case SegmentForAdapter.TYPE_MARRIED_GROUP: {
                final SegmentMarriedGroup marriedSegment = (SegmentMarriedGroup) segment;
                final MarriedSegmentViewHolder marriedSegmentViewHolder = (MarriedSegmentViewHolder) viewHolder;

                // A recycled married row still holds the nested rows from its previous binding;
                // clearing it first keeps them from piling up.
                marriedSegmentViewHolder.segmentsLayout.removeAllViews();

                for (Segment s : marriedSegment.getMarriedSegments()) {
                    // Each nested row is freshly inflated on every bind and bound with isRootView
                    // false, so it gets its own status icon but no background or overlay. For
                    // example, a married group of two flights yields two flight rows inside this
                    // container. Each child's type must be one of the cases createNewView handles.
                    View child = createNewView(s.getType(), marriedSegmentViewHolder.segmentsLayout, getLayoutInflater());
                    bindDataToView(s.getType(), s, child, false);

                    BasicViewHolder childViewHolder = (BasicViewHolder) child.getTag();
                    if (null != childViewHolder.arrow) {
                        // Nested rows hide their arrow; layouts without an arrow view leave the
                        // field null, hence the check.
                        childViewHolder.arrow.setVisibility(View.GONE);
                    }

                    marriedSegmentViewHolder.segmentsLayout.addView(child);
                }

                break;
            }

            default: {
                throw new IllegalArgumentException();
            }
        }

        // Only original segments carry a status code. A married group's own row therefore gets no
        // icon here, while each nested segment sets its own icon during its recursive bind.
        if (segment.isOriginalSegment()) {
            SegmentUtilities.setStatusIcon(viewHolder.statusIconImageView, ((Segment) segment).getStatusCode());
        }

        // Nested rows skip this step, so only a top-level row's frame and overlay reflect its date
        // group and enabled state.
        if (isRootView) {
            setItemBackground(viewHolder, segment.getDateGroupPosition());

            // The overlay is shown on exactly the rows isEnabled rejects, for example unchangeable
            // segments in change mode.
            viewHolder.overlay.setVisibility(isEnabled(segment) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps the row's position within its date group to a background selector and a matching
     * overlay drawable. NONE uses 0, which clears any background left over from a recycled view.
     * Padding is reset after each change because setting a drawable background can apply that
     * drawable's padding to the view.
     */
    private void setItemBackground(BasicViewHolder viewHolder, final int segmentDateGroupPosition) {
        final int resBackId;
        final int resOverlayId;

        switch (segmentDateGroupPosition) {
            case SegmentForAdapter.DATE_GROUP_POSITION_NONE:
                resBackId = 0;
                resOverlayId = 0;
                break;

            case SegmentForAdapter.DATE_GROUP_POSITION_FIRST:
                resBackId = R.drawable.cell_top_background_selector;
                resOverlayId = R.drawable.cell_top_background_overlay;
                break;

            case SegmentForAdapter.DATE_GROUP_POSITION_MIDDLE:
                resBackId = R.drawable.cell_middle_background_selector;
                resOverlayId = R.drawable.cell_middle_background_overlay;
                break;

            case SegmentForAdapter.DATE_GROUP_POSITION_LAST:
                resBackId = R.drawable.cell_bottom_background_selector;
                resOverlayId = R.drawable.cell_bottom_background_overlay;
                break;

            case SegmentForAdapter.DATE_GROUP_POSITION_SINGLE:
                resBackId = R.drawable.cell_single_background_selector;
                resOverlayId = R.drawable.cell_single_background_overlay;
                break;

            default:
                // Any position outside the five known constants is rejected.
                throw new IllegalArgumentException();
        }

        if (null != viewHolder.overlay) {
            viewHolder.overlay.setBackgroundResource(resOverlayId);
            viewHolder.overlay.setPadding(0, 0, 0, 0);
        }

        viewHolder.layout.setBackgroundResource(resBackId);
        viewHolder.layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Holds the views shared by every row type; createNewView fills these fields for each layout,
     * and they are null where a layout lacks the id.
     */
    private static abstract class BasicViewHolder {
        View overlay;
        View layout;
        ImageView statusIconImageView;
        View arrow;
    }

    /**
     * The header row holds only its title view, which is also the row's root view.
     */
    private static class SegmentGroupViewHolder extends BasicViewHolder {
        TextView titleTextView;
    }

    private static class FlightSegmentViewHolder extends BasicViewHolder {
        TextView departureAirportTextView;
        TextView arrivalAirportTextView;

        TextView flightNumberTextView;
        TextView timeInfoTextView;
    }

    private static class HotelSegmentViewHolder extends BasicViewHolder {
        TextView hotelNameTextView;
        TextView hotelInfoTextView;
    }

    private static class RentalCarSegmentViewHolder extends BasicViewHolder {
        TextView rentalCompanyNameTextView;
        TextView pickUpLocationTextView;

        TextView rentalCarInfoTextView;
    }

    private static class TaxiSegmentViewHolder extends BasicViewHolder {
        TextView pickUpLocationTextView;
        TextView pickUpTimeTextView;
    }

    private static class TrainSegmentViewHolder extends BasicViewHolder {
        TextView departureStationNameTextView;
        TextView arrivalStationNameTextView;

        TextView trainNumberTextView;
        TextView timeInfoTextView;
    }

    private static class BusSegmentViewHolder extends BasicViewHolder {
        TextView departureNameTextView;
        TextView arrivalNameTextView;

        TextView departureTimeTextView;
    }

    private static class AgencySegmentViewHolder extends BasicViewHolder {
        TextView agencyNameTextView;
        TextView agencyAddressTextView;
    }

    /**
     * Holds only the container that receives the nested segment rows at bind time.
     */
    private static class MarriedSegmentViewHolder extends BasicViewHolder {
        ViewGroup segmentsLayout;
    }

}
