/*
 * Shows the extra-info option as one item per extra-info field in the shared booking data, labeled
 * with that field's label. Each item's value and status follow a three-way choice. A valid
 * selection shows its value as OK, a required field without one shows the required text as ERROR,
 * and an optional field shows the not-required text with NONE. There is no subtitle, so the
 * subtitle view is hidden.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingExtraInfoScreen;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoOptionLayout extends AbstractBookingOptionLayout {

    public ExtraInfoOptionLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isEmpty() {

        BookingExtraInfo[] data = BookingDataManager.getData().getExtraInfo();

        return data == null || data.length == 0;

    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    protected void onClicked() {
        Activity activity = (Activity) getContext();
        NavigationHelper.startActivity(activity, new Intent(activity, BookingExtraInfoScreen.class), R.anim.activity_slide_from_right,
                R.anim.activity_slide_to_left);
    }

    @Override
    protected String getOptionTitle() {
        return getResources().getString(R.string.booking_extra_info_title);
    }

    @Override
    protected String getOptionSubtitle() {
        // Null makes updateLayout hide the subtitle view.
        return null;
    }

    @Override
    protected List<OptionItem> getOptionItems() {

        BookingExtraInfo[] extraInfo = BookingDataManager.getData().getExtraInfo();

        List<OptionItem> items = new ArrayList<>();
        // When there is no extra info, the result is an empty list, not null.
        if (extraInfo != null) {
            for (BookingExtraInfo info : extraInfo) {
                items.add(createOptionItem(info));
            }
        }

        return items;
    }

    private OptionItem createOptionItem(BookingExtraInfo extraInfo) {

        OptionItem item = new OptionItem();
        item.setLabel(extraInfo.getLabel());

        String value;
        OptionItemStatus status;
        // A valid selection wins even for a required field, so only an unfilled required field
        // makes the option's status ERROR.
        if (extraInfo.hasValidSelectedValue()) {
            value = extraInfo.getSelectedValue().getValue();
            status = OptionItemStatus.OK;
        } else if (extraInfo.isRequired()) {
            value = getResources().getString(R.string.booking_text_required);
            status = OptionItemStatus.ERROR;
        } else {
            value = getResources().getString(R.string.booking_text_not_required);
            status = OptionItemStatus.NONE;
        }

        item.setValue(value);
        item.setStatus(status);

        return item;
    }
}
