package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightsSort;

/**
 * Adapter for Sort By list.
 */
public class SortByListAdapter extends ItemsAdapter<BookingFlightsSort> {

	/** Color for selected item. */
	private final int mSelectedColor;

	/** Color for default item. */
	private final int mDefaultColor;

	/** Selected sort. */
	private BookingFlightsSort mSelectedSort;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context
	 */
	public SortByListAdapter(final Context context) {

		super(context);

		// Colors are resolved once here rather than on every bind.
		mSelectedColor = context.getResources().getColor(
				R.color.green_text_3);
		mDefaultColor = context.getResources().getColor(
				R.color.sort_by_list_item_title);
	}

	/**
	 * This function sets the BookingFlightsSort object to the selected field of
	 * the SortByListAdapter object. After setting, notify the objects.
	 * 
	 * @param sort
	 *            the BookingFlightsSort object
	 */
	public void setSelectedSort(final BookingFlightsSort sort) {

		// Null clears the highlight; the redraw below moves it to the newly selected item.
		mSelectedSort = sort;
		notifyDataSetChanged();
	}

	/**
	 * Inflates item layout.
	 * 
	 * @param item
	 *            booking flights sort item
	 * @param position
	 *            item position
	 * @param parent
	 *            parent view group
	 * @param inflater
	 *            layout inflater
	 * 
	 * @return view created
	 */
	@Override
	protected View createView(
			final BookingFlightsSort item, final int position,
			final ViewGroup parent,
			final LayoutInflater inflater) {
		return inflater.inflate(
				R.layout.booking_sort_by_list_item,
				parent, false);
	}

	/**
	 * Fills view.
	 * 
	 * @param item
	 *            booking flights sort item
	 * @param position
	 *            item position
	 * @param view
	 *            View created.
	 */
	@Override
	protected void bindView(
			final BookingFlightsSort item, final int position,
			final View view) {

		// The item layout's root must be a TextView, or this cast fails.
		TextView tv = (TextView)view;
		tv.setText(item.getTitleResId());

		// if item selected then change the color and style
		boolean isSelected = mSelectedSort != null && item == mSelectedSort;
		// Selection is matched by identity, so the selected sort must be the same instance as the
		// list item. Both typeface and color are set on every bind, so the result never depends on
		// the view's earlier styling.
		tv.setTypeface(isSelected ? Typeface.DEFAULT_BOLD
				: Typeface.DEFAULT);
		tv.setTextColor(isSelected ? mSelectedColor : mDefaultColor);
	}
}
