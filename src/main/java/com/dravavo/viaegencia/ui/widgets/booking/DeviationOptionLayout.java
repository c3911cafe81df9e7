/*
 * Shows the deviation option as a single reason item, taken from the deviation selected in the
 * shared booking data. isEmpty treats the option as empty unless deviation options exist and the
 * booking is flagged as deviated. The item is OK only when a deviation is selected and, if it is
 * custom, has non-empty custom text; otherwise it shows the required text as an error.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDeviationOption;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingDeviationScreen;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.Arrays;
import java.util.List;

public class DeviationOptionLayout extends AbstractBookingOptionLayout {

    public DeviationOptionLayout(Context context) {
        super(context);
        // Called in the constructor so the wrap-content label width is in place before
        // updateLayout binds the item.
        removeLabelWidthRestriction();
    }

    @Override
    public boolean isEmpty() {

        BookingDeviations deviations = BookingDataManager.getData().getDeviations();
        // Three options on a booking that is not deviated still count as empty.
        return deviations == null || deviations.getOptions() == null || deviations.getOptions().length == 0 || !deviations.isDeviated();
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    protected void onClicked() {
        Activity activity = (Activity) getContext();
        NavigationHelper.startActivity(activity, new Intent(activity, BookingDeviationScreen.class), R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    @Override
    protected String getOptionTitle() {
        return getResources().getString(R.string.booking_extra_deviation_title);
    }

    @Override
    protected String getOptionSubtitle() {
        return getResources().getString(R.string.booking_extra_deviation_subtitle);
    }

    @Override
    protected List<OptionItem> getOptionItems() {

        // get the selected deviation
        BookingDeviationOption selectedDeviation = findSelectedDeviation();

        OptionItem item = new OptionItem();
        item.setLabel(getResources().getString(R.string.booking_text_reason));

        if (checkDeviation(selectedDeviation)) {
            // A custom deviation shows the user's text, and any other deviation shows its label.
            String value = selectedDeviation.isCustom() ? selectedDeviation.getCustomValue() : selectedDeviation.getLabel();
            item.setValue(value);
            item.setStatus(OptionItemStatus.OK);
        } else {
            item.setValue(getResources().getString(R.string.booking_text_required));
            item.setStatus(OptionItemStatus.ERROR);
        }

        // Always exactly one item, so checkStatus is ERROR exactly when this item is.
        return Arrays.asList(item);
    }

    private static BookingDeviationOption findSelectedDeviation() {
        BookingDeviations deviations = BookingDataManager.getData().getDeviations();
        return deviations == null ? null : deviations.getSelectedDeviation();
    }

    /**
     * Returns false for null or for a custom deviation with null or empty text; a non-custom
     * deviation passes without its label being checked.
     */
    private static boolean checkDeviation(BookingDeviationOption deviation) {

        // null - KO
        if (deviation == null) {
            return false;
        }

        // custom deviation && no text - KO
        if (deviation.isCustom() && (deviation.getCustomValue() == null || deviation.getCustomValue().length() <= 0)) {
            return false;
        }

        return true;
    }
}
