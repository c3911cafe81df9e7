/*
 * Shows itineraries as cards with the departure day and month, the destination, the booking
 * reference and a row of segment icons. createView keeps the row's views in a ViewHolder tag.
 * bindView fills them and picks a background from the row's place in the list, so the whole list
 * reads as one grouped block.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.ui.widgets.SegmentIconsRowView;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Calendar;

public class ItinerariesListAdapter extends ItemsAdapter<Itinerary> {

	/**
	 * A single Calendar is shared by every bind and used only to split the departure date into day
	 * and month, so binds must not run at the same time.
	 */
	private Calendar calendar = DateTimeUtilities.getDefaultCalendar();

	public ItinerariesListAdapter(Context context) {
		super(context);
	}

	static final class ViewHolder {
		TextView dayTextView;
		TextView monthTextView;
		TextView destinationTextView;
		TextView bookingReferenceTextView;
		SegmentIconsRowView segmentIconsRowView;
	}

	@Override
	protected View createView(final Itinerary item, final int itemPosition,
			ViewGroup parent, LayoutInflater inflater) {

		final View convertView = inflater.inflate(
				R.layout.itineraries_list_item, parent, false);

		final ViewHolder viewHolder = new ViewHolder();

		viewHolder.dayTextView = (TextView) convertView
				.findViewById(R.id.day_text);
		viewHolder.monthTextView = (TextView) convertView
				.findViewById(R.id.month_text);
		viewHolder.destinationTextView = (TextView) convertView
				.findViewById(R.id.destination_text);
		viewHolder.bookingReferenceTextView = (TextView) convertView
				.findViewById(R.id.booking_reference_text);
		viewHolder.segmentIconsRowView = (SegmentIconsRowView) convertView
				.findViewById(R.id.segment_icons_row_view);

		convertView.setTag(viewHolder);

		return convertView;
	}

	@Override
	protected void bindView(final Itinerary item, final int itemPosition,
			View convertView) {

		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		setItemBackground(convertView, itemPosition);

		// Calendar.MONTH is zero-based (January is 0) and goes unchanged to
		// getShortUppercaseMonthName.
		calendar.setTime(item.getDepartureDate());

		viewHolder.dayTextView.setText(String.valueOf(calendar
				.get(Calendar.DAY_OF_MONTH)));
		viewHolder.monthTextView.setText(DateTimeUtilities.getInstance()
				.getShortUppercaseMonthName(calendar.get(Calendar.MONTH)));
		viewHolder.destinationTextView.setText(item.getDestination());
		viewHolder.bookingReferenceTextView.setText(item.getBookingReference());
		// The icon row receives the itinerary's segment list as it stands.
		viewHolder.segmentIconsRowView.setSegments(item.getSegments());
	}

	private void setItemBackground(View itemView, int position) {
		// The choice depends on the current item count. With one item, that item gets the single
		// background. With three items, position 0 gets top, 1 gets middle and 2 gets bottom.
		int itemsCount = getCount();

		if (1 == itemsCount) {
			itemView
					.setBackgroundResource(R.drawable.cell_big_single_background_selector);
		} else {
			if (position == 0) {
				itemView
						.setBackgroundResource(R.drawable.cell_big_top_background_selector);
			} else {
				if (itemsCount - 1 == position) {
					itemView
							.setBackgroundResource(R.drawable.cell_big_bottom_background_selector);
				} else {
					itemView
							.setBackgroundResource(R.drawable.cell_big_middle_background_selector);
				}
			}
		}
	}
}
