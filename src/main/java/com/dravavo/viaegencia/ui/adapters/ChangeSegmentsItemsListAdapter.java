/*
 * Renders the single flights of a change-segment option. Each row shows the flight number with its
 * destination, the departure date, the departure and arrival times, and the duration. The
 * standalone flag given to the constructor chooses between two forms. The full form shows the date
 * and has a fixed background. The compact form, used inside another row, hides the date and leaves
 * the background to the enclosing view.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AvailableChangeSegmentItem;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

public class ChangeSegmentsItemsListAdapter extends ItemsAdapter<AvailableChangeSegmentItem> {
	
	private static class ViewHolder{
		TextView numberAndDestination;
		TextView date;
		TextView flightTimes;
		TextView duration;
	}
	
	/**
	 * When true, rows show the date and get mBackColor; when false, the date is hidden and no
	 * background is set.
	 */
	private final boolean mIsStandalone;
	private final int mBackColor;
	
	public ChangeSegmentsItemsListAdapter(Context context, boolean isStandalone) {
		super(context);
		
		mIsStandalone = isStandalone;
		// The color is resolved once here, not for every row created.
		mBackColor = context.getResources().getColor(R.color.change_segment_list_item_odd);
	}

	@Override
	protected View createView(AvailableChangeSegmentItem item, int itemPosition, ViewGroup parent, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.change_segments_list_item, parent, false);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.numberAndDestination = (TextView)view.findViewById(R.id.flight_number_and_destination);
		viewHolder.date = (TextView)view.findViewById(R.id.flight_date);
		viewHolder.flightTimes = (TextView)view.findViewById(R.id.flight_times);
		viewHolder.duration = (TextView)view.findViewById(R.id.duration);
		
		view.setTag(viewHolder);
		
		// The background is set only at creation, since it depends on the flag and not on the
		// item.
		if (mIsStandalone){
			view.setBackgroundColor(mBackColor);
		}
		
		return view;
	}

	@Override
	protected void bindView(AvailableChangeSegmentItem item,
			int itemPosition, View view) {
		
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		String departureTime = DateTimeUtilities.getInstance().formatDisplayTime(item.getDepartureDateTime());
		String departureDate = DateTimeUtilities.getInstance().formatDisplayDate(item.getDepartureDateTime());
		String arrivalTime = DateTimeUtilities.getInstance().formatDisplayTime(item.getArrivalDateTime());
		
		StringBuilder numAndDest = new StringBuilder();
		// For example, carrier "XY", number "123", city "Paris" and code "CDG" become "XY123:
		// Paris (CDG)".
		numAndDest.append(item.getCarrierCode()).append(item.getFlightNumber()).append(": ");
		numAndDest.append(item.getArrivalInCity()).append(" (").append(item.getArrivalInCode()).append(')');
		
        viewHolder.numberAndDestination.setText(numAndDest.toString());
        viewHolder.date.setText(departureDate);
        viewHolder.date.setVisibility(mIsStandalone ? View.VISIBLE : View.GONE);
        viewHolder.flightTimes.setText(departureTime + " - " + arrivalTime);
        // The duration is appended exactly as the item supplies it, after the localized label and
        // a colon.
        viewHolder.duration.setText(view.getContext().getString(R.string.change_segments_screen_duration) + ": " + item.getDuration());
	}
}
