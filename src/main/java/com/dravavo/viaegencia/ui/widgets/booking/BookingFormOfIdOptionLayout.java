/*
 * Shows the form-of-ID booking option as one item per selected flight segment, labeled with its
 * flight number and valued with the form of ID chosen for its direction. Both the segments and the
 * chosen IDs come from BookingDataManager, each split into departure, return and roundtrip. When a
 * roundtrip ID is present, it overrides the per-direction IDs for both legs. Clicking opens
 * BookingFormOfIdScreen with a slide animation.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingFormOfIdScreen;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class BookingFormOfIdOptionLayout extends AbstractBookingOptionLayout {

    public BookingFormOfIdOptionLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isEmpty() {

        Directional<BookingFormOfId> idsData = BookingDataManager.getData().getSelectedFormsOfId();

        // Empty when there is no ID data at all, or when no ID is chosen for any of the three
        // directions.
        return idsData == null || (idsData.getDeparture() == null && idsData.getReturn() == null && idsData.getRoundtrip() == null);
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    protected void onClicked() {
        // The cast requires this view to have been created with an Activity as its context.
        Activity activity = (Activity) getContext();
        NavigationHelper.startActivity(activity, new Intent(activity, BookingFormOfIdScreen.class), R.anim.activity_slide_from_right,
                R.anim.activity_slide_to_left);
    }

    @Override
    protected String getOptionTitle() {
        return getResources().getString(R.string.booking_extra_form_of_id_title);
    }

    @Override
    protected String getOptionSubtitle() {
        return getResources().getString(R.string.booking_extra_form_of_id_subtitle);
    }

    @Override
    protected List<OptionItem> getOptionItems() {

        Directional<BookingFlightSegment[]> selectedSegments = BookingDataManager.getSegments();
        Directional<BookingFormOfId> idsData = BookingDataManager.getData().getSelectedFormsOfId();

        // no selected ids data: return null (means nothing)
        if (idsData == null) {
            // Returns null rather than an empty list when no ID data exists, even if segments are
            // selected.
            return null;
        }

        List<OptionItem> options = new ArrayList<OptionItem>();

        // With a roundtrip ID set, both departure and return segments show it; without one, each
        // leg uses its own direction's ID, which may be null.
        addOptionItems(selectedSegments.getDeparture(), idsData.getRoundtrip() == null ? idsData.getDeparture() : idsData.getRoundtrip(), options);
        addOptionItems(selectedSegments.getReturn(), idsData.getRoundtrip() == null ? idsData.getReturn() : idsData.getRoundtrip(), options);

        return options;
    }

    private void addOptionItems(BookingFlightSegment[] segments, BookingFormOfId formOfId, List<OptionItem> options) {
        // A leg with no segments adds nothing, for example the return of a one-way trip.
        if (segments != null) {
            for (BookingFlightSegment segment : segments) {
                options.add(createOptionItem(segment, formOfId));
            }
        }
    }

    private OptionItem createOptionItem(BookingFlightSegment segment, BookingFormOfId formOfId) {
        OptionItem item = new OptionItem();
        item.setLabel(PresentationUtils.formatFlightNumber(segment));
        item.setValue(formOfId == null ? getResources().getString(R.string.booking_text_required) : formOfId.getText());
        // A missing ID shows the required text in the error color, which makes checkStatus report
        // ERROR for the whole option.
        item.setStatus(formOfId == null ? OptionItemStatus.ERROR : OptionItemStatus.OK);

        return item;
    }

}
