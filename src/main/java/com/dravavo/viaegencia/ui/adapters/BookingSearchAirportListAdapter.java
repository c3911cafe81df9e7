/*
 * Shows destination search results as buttons and narrows them by a typed string. setItemsList
 * keeps the full list in mFullData and reapplies the last filter, while setFilter replaces the
 * filter and rebuilds the shown list from mFullData, so the two can be called in either order. A
 * destination is kept when the filter matches either its name or its code, as decided by
 * StringFilter. Each row is a Button whose tag holds its destination, and all rows share the
 * listener given to the constructor.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.utils.StringFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for list of viaegencia places search results.
 */
public class BookingSearchAirportListAdapter extends ItemsAdapter<BookingDestination> {

    private final View.OnClickListener mListener;
    private StringFilter mFilter;
    /**
     * Unfiltered source list; the superclass receives either this list or a filtered copy of it.
     */
    private List<BookingDestination> mFullData;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param listener
     *            click listener to bind to view
     */
    public BookingSearchAirportListAdapter(Context context, View.OnClickListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public void setItemsList(List<BookingDestination> items) {
        mFullData = items;
        setFilter(mFilter);
    }

    public void setFilter(String filter) {
        // Each call builds a new StringFilter and refilters at once.
        setFilter(new StringFilter(filter));
    }

    private void setFilter(StringFilter filter) {
        mFilter = filter;

        // Take full data list & apply filter
        if (mFullData == null || filter == null || filter.isSkipFiltering()) {
            super.setItemsList(mFullData);
            return;
        }

        List<BookingDestination> list = new ArrayList<BookingDestination>();
        for (BookingDestination place : mFullData) {
            // The name is tested first and the code only if the name does not match, so each
            // destination is added once.
            if (filter.match(place.getName(), true) || filter.match(place.getCode(), true)) {
                list.add(place);
            }
        }

        super.setItemsList(list);
    }

    @Override
    protected View createView(BookingDestination item, int pos, ViewGroup parent, LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.booking_place_list_item, parent, false /* attach */);

        layout.setOnClickListener(mListener);

        return layout;
    }

    @Override
    protected void bindView(BookingDestination item, int pos, View convertView) {
        ((Button) convertView).setText(PresentationUtils.formatDestination(item));
        // The tag is set again on every bind, because a reused row view may now show a different
        // destination.
        convertView.setTag(item);
    }

}
