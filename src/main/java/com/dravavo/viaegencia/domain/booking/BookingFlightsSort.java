/*
 * Lists the orders available for flight results, each with the string resource used as its button
 * title.
 */
package com.dravavo.viaegencia.domain.booking;

import com.dravavo.viaegencia.R;

public enum BookingFlightsSort {
    DEFAULT(R.string.booking_button_sort_by_convenience),
    DEPARTURE(R.string.booking_button_sort_by_convenience), // same as DEFAULT
    PRICE(R.string.booking_button_sort_by_price),
    DURATION(R.string.booking_button_sort_by_duration);

    private final int mTitleResId;

    private BookingFlightsSort(int titleResId) {
        mTitleResId = titleResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
}
