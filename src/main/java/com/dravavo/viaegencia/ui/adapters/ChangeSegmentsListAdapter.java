/*
 * Lists alternative segments for a booking change, sorted by departure time. Each row holds a
 * departure time, a book button and the flights that make up the option. Those flights come from
 * one shared ChangeSegmentsItemsListAdapter in compact mode and are added straight into each row's
 * layout. On every bind, the row's old nested views go into a shared queue for reuse. Tapping book
 * hands the item at the stored position to the hosting ChangeSegmentScreen.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegmentItem;
import com.dravavo.viaegencia.ui.activities.secured.ChangeSegmentScreen;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ChangeSegmentsListAdapter extends ItemsAdapter<AvailableChangeSegment> implements View.OnClickListener {
	
	/**
	 * The key under which bindView stores the row position on the book button, for onClick to
	 * read.
	 */
	private static final int TAG_ITEM_POSITION = -1;
	
	private static class ViewHolder {
		TextView departureTime;
		ViewGroup itemsLayout;
		View buttonBook;
	}
	
	/**
	 * A pool of detached nested views shared by all rows. clearItemsLayout fills it and
	 * fillItemsLayout drains it.
	 */
	private final Queue<View> mItemsViews = new LinkedList<View>();
	private final ChangeSegmentsItemsListAdapter mItemsAdapter;
	private final int mBackOddColor;
	private final int mBackEvenColor;
	
	public ChangeSegmentsListAdapter(Context context) {
		super(context);
		mItemsAdapter = new ChangeSegmentsItemsListAdapter(context, false);
		
		mBackOddColor = context.getResources().getColor(R.color.change_segment_list_item_odd);
		mBackEvenColor = context.getResources().getColor(R.color.change_segment_list_item_even);
	}
	
	@Override
	public void setItemsList(List<AvailableChangeSegment> items){
		
		if (items != null) { // Sort by departure time
			// Sorts the caller's list in place before it reaches the base adapter. Null departure
			// dates go last: 10:00, null, 08:00 becomes 08:00, 10:00, null.
			Collections.sort(items, new Comparator<AvailableChangeSegment>() {
				@Override
				public int compare(AvailableChangeSegment lhsSegment, AvailableChangeSegment rhsSegment) {
					
					Date lhsDate = lhsSegment.getMainItem().getDepartureDateTime();
					Date rhsDate = rhsSegment.getMainItem().getDepartureDateTime();
					
					return lhsDate == null && rhsDate == null ? 0 :
						lhsDate == null ? 1 :
						rhsDate == null ? -1 :
						lhsDate.compareTo(rhsDate);
				}
			});
		}
		
		super.setItemsList(items);
	}

	@Override
	protected View createView(AvailableChangeSegment item, int itemPosition,
			ViewGroup parent, LayoutInflater inflater) {
		
		View view = inflater.inflate(R.layout.change_segments_list_item_base, parent, false);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.departureTime = (TextView)view.findViewById(R.id.departure_time);
		viewHolder.itemsLayout = (ViewGroup)view.findViewById(R.id.items_layout);
		viewHolder.buttonBook = view.findViewById(R.id.button_book);
		viewHolder.buttonBook.setOnClickListener(this);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(AvailableChangeSegment item, int itemPosition,
			View view) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		
		String departureTime = DateTimeUtilities.getInstance().formatDisplayTime(item.getMainItem().getDepartureDateTime());
		viewHolder.departureTime.setText(departureTime);
		
		viewHolder.buttonBook.setTag(TAG_ITEM_POSITION, itemPosition);
		
		// The clear must run first so that the views just removed are already in the pool when the
		// fill asks for them.
		clearItemsLayout(viewHolder.itemsLayout);
		fillItemsLayout(viewHolder.itemsLayout, item.getDisplayList());
		
		// Even indexes take the odd color, so index 0 gets change_segment_list_item_odd.
		view.setBackgroundColor(itemPosition % 2 == 0 ? mBackOddColor : mBackEvenColor);
	}
	
	private void clearItemsLayout(ViewGroup itemsLayout){
		final int childCount = itemsLayout.getChildCount();
		
		for (int i = 0; i < childCount; i++){
			mItemsViews.offer(itemsLayout.getChildAt(i));
		}
		
		itemsLayout.removeAllViews();
	}
	
	private void fillItemsLayout(ViewGroup itemsLayout, List<AvailableChangeSegmentItem> items){
		
		// This replaces the shared adapter's list for the current row; afterwards the adapter
		// holds the items of the last row bound.
		mItemsAdapter.setItemsList(items);
		
		final int count = mItemsAdapter.getCount();
		
		for (int i = 0; i < count; i++){
			// poll returns null when the pool is empty, and the items adapter then gets no view to
			// reuse.
			View view = mItemsAdapter.getView(i, mItemsViews.poll(), itemsLayout);
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
			itemsLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_book:
			int position = (Integer)v.getTag(TAG_ITEM_POSITION);
			((ChangeSegmentScreen)getContext()).onBookingPressed(getItem(position));
			break;
		}
		
	}
}
