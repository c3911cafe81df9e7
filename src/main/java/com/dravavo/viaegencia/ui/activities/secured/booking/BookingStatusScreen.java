/*
 * Shows the booking's chosen departure flight, an optional return flight, the total price and, for
 * round trips, a list of alternative round-trip prices fetched from a web service. onCreate
 * restores the selected price from the stored booking data. Every later change goes through
 * updateLayoutWithData, which runs on resume and on each price selection and redraws the flight
 * cards, the ready state, the total and the alternative-price section. A price search starts only
 * when the trip can show alternatives and either flight group differs from the pair last searched.
 * The search task toggles a flag that swaps the list for a progress view, and on success it fills
 * the adapter.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.adapters.BookingPricesListAdapter;
import com.dravavo.viaegencia.ui.adapters.BookingPricesListAdapter.OnPriceSelectedListener;
import com.dravavo.viaegencia.ui.dialogs.BookingCancelDialog;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingStatusScreen extends AbstractBookingScreen implements OnClickListener, OnPriceSelectedListener {

	/**
	 * Draws the alternative prices into the attached layout and reports choices and info taps back
	 * to this screen through OnPriceSelectedListener.
	 */
	private BookingPricesListAdapter mPricesListAdapter;

	/**
	 * Flight groups used by the last price search, compared by reference with the booking data.
	 * Both start null, so the first ready round trip always triggers a search.
	 */
	private BookingFlightGroup mAlternativePriceDepartureGroup;
	private BookingFlightGroup mAlternativePriceReturnGroup;
	/**
	 * Alternative price the user chose, or null for the original price. It decides the total and
	 * whether each flight card shows its own price.
	 */
	private BookingFlightPrice mSelectedRoundtripPrice;
	/**
	 * Set from the task's onPreExecute until onTaskEnded; while true the progress view shows and
	 * the price list is hidden.
	 */
	private boolean mIsSearchingPrices;




	/**
	 * Finishes the caller first, then CLEAR_TOP with SINGLE_TOP reuses an instance already in the
	 * back stack instead of stacking a second one.
	 */
	public static void open(Activity activity) {

		activity.finish();

		Intent intent = new Intent(activity, BookingStatusScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NavigationHelper.startActivity(activity, intent, R.anim.activity_slide_from_right,
				R.anim.activity_slide_to_left);

	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a departure flight there is nothing to show, so the screen closes before
		// inflating any layout.
		if (!checkData()) {
			finish();

		} else {
			setContentView(R.layout.booking_status_screen);
			mPricesListAdapter = new BookingPricesListAdapter(this, this);
			mPricesListAdapter.attachLayout((ViewGroup) findViewById(R.id.alternative_prices_list_layout));

			// The stored price is given to the adapter to mark as selected, then passed through
			// onPriceSelected so the layout is drawn once here; onResume redraws it again
			// afterwards.
			mSelectedRoundtripPrice = BookingDataManager.getData().getRoundtripPrice();
			mPricesListAdapter.setSelectedPrice(mSelectedRoundtripPrice);
			onPriceSelected(mSelectedRoundtripPrice);

			findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
			findViewById(R.id.button_continue_booking).setOnClickListener(this);

		}

	}
	
	private boolean checkData() {
		return BookingDataManager.checkDepartureFlight();
	}




	@Override
	protected void onResume() {
		super.onResume();
		updateLayoutWithData();
	}




	@Override
	public void onBackPressed() {
		BookingCancelDialog.show(this);
	}




	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.navigation_bar_right_button:
				BookingCancelDialog.show(this);
				break;

			case R.id.button_continue_booking:
				continueBooking();
				break;

		}
	}




	private void continueBooking() {
		// Persists the chosen price, which may be null, before leaving, so the next screen reads
		// it from the stored data.
		BookingDataManager.getData().setRoundtripPrice(mSelectedRoundtripPrice).save();
		BookingOptionsScreen.open(this);
	}




	@Override
	public void onPriceSelected(BookingFlightPrice price) {

		// The whole layout is redrawn because the total and the visibility of each card's price
		// both depend on this value.
		mSelectedRoundtripPrice = price;
		updateLayoutWithData();

	}




	@Override
	public void onInfoButtonPressed(BookingFlightPrice price) {
		BookingData data = BookingDataManager.getData();
		BookingPriceTCScreen.open(this, data.getDepartureFlightGroup(), data.getReturnFlightGroup(), price);
	}




	/**
	 * The alternative-price step runs last because it reads the ready state and may start a
	 * network search.
	 */
	private void updateLayoutWithData() {
		updateDepartureLayout();

		BookingData data = BookingDataManager.getData();
		showReturnLayout(data.isRoundTrip());

		if (data.isRoundTrip()) {
			updateReturnLayout();
		}

		boolean isReady = BookingDataManager.isReadyToBook();
		setBookingIsReady(isReady);
		updateTotalPrice();

		updateAlternativePricesLayout();
	}




	private void updateDepartureLayout() {
		BookingData data = BookingDataManager.getData();
		View departureLayout = findViewById(R.id.layout_departure_flight_item);
		// The final flag hides this card's own price whenever an alternative round-trip price is
		// selected.
		updateFlightLayout(departureLayout, data.getDepartureFlightGroup(), data.getDeparturePrice(), data
				.getApplyTravelPolicy().getDeparture(), false, mSelectedRoundtripPrice != null);
	}




	private void showReturnLayout(boolean show) {
		findViewById(R.id.layout_return_flight).setVisibility(show ? View.VISIBLE : View.GONE);
	}




	private void updateReturnLayout() {
		BookingData data = BookingDataManager.getData();
		BookingFlightGroup returnGroup = data.getReturnFlightGroup();
		View returnLayout = findViewById(R.id.layout_return_flight_item);
		View returnEmptyLayout = findViewById(R.id.layout_return_not_selected);

		// Round trip with no return chosen yet: a placeholder is shown whose button opens flight
		// selection in return mode.
		if (returnGroup == null) {
			returnLayout.setVisibility(View.GONE);
			returnEmptyLayout.setVisibility(View.VISIBLE);
			returnEmptyLayout.findViewById(R.id.button_continue).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BookingSelectFlightScreen.open(BookingStatusScreen.this, true); // navigate to booking for return flight
				}
			});

		} else {
			returnLayout.setVisibility(View.VISIBLE);
			returnEmptyLayout.setVisibility(View.GONE);
			updateFlightLayout(returnLayout, returnGroup, data.getReturnPrice(), data.getApplyTravelPolicy().getReturn(),
					true, mSelectedRoundtripPrice != null);
		}
	}




	private void setBookingIsReady(boolean ready) {
		// The total and the continue button appear only together, when the manager reports the
		// booking as ready.
		findViewById(R.id.total_price_layout).setVisibility(ready ? View.VISIBLE : View.GONE);
		findViewById(R.id.button_continue_booking).setVisibility(!ready ? View.GONE : View.VISIBLE);
	}




	private void updateTotalPrice() {
		// With a selected alternative its amount is shown; with null the manager's original total
		// is shown instead.
		int total = mSelectedRoundtripPrice != null ? mSelectedRoundtripPrice.getAmount() : BookingDataManager.getOriginalTotalPrice();
		((TextView) findViewById(R.id.text_total_price)).setText(PresentationUtils.formatFlightPrice(total));
	}




	private void updateFlightLayout(View layout, final BookingFlightGroup group, final BookingFlightPrice price,
			final boolean isApplyPolicy, final boolean isReturn, final boolean hasAlternativePrice) {

		// Missing data leaves the card's previous content and listeners unchanged.
		if (group == null || group.getFlight() == null) {
			return;
		}

		BookingFlight flight = group.getFlight();
		TextView segmentsText = (TextView) layout.findViewById(R.id.text_flights);
		TextView stopsText = (TextView) layout.findViewById(R.id.text_stops);
		TextView timeIntervalText = (TextView) layout.findViewById(R.id.text_time_interval);
		TextView dateText = (TextView) layout.findViewById(R.id.text_date);
		TextView durationText = (TextView) layout.findViewById(R.id.text_duration);
		View priceLayout = layout.findViewById(R.id.text_price_layout);
		TextView priceText = (TextView) layout.findViewById(R.id.text_price);

		segmentsText.setText(PresentationUtils.formatFlightSegments(flight));

		String stops = PresentationUtils.formatFlightStops(flight);
		stopsText.setText(PresentationUtils.formatKeyValue(getString(R.string.booking_text_stops), stops));
		// The stops text is still set when null, but the row is hidden.
		stopsText.setVisibility(stops == null ? View.GONE : View.VISIBLE);
		
		timeIntervalText.setText(PresentationUtils.formatFlightTimeInterval(flight));
		dateText.setText(PresentationUtils.formatFlightFullDate(flight));
		durationText.setText(PresentationUtils.formatKeyValue(getString(R.string.booking_text_duration),
				flight.getElapsedTime()));
		priceLayout.setVisibility(hasAlternativePrice ? View.GONE : View.VISIBLE);
		priceText.setText(PresentationUtils.formatFlightPrice(price));

		// Listeners are rebound on every refresh so they capture the current group, price and
		// flags.
		layout.findViewById(R.id.button_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BookingFlightDetailsScreen.open(BookingStatusScreen.this, group, price, isApplyPolicy, isReturn);
			}
		});

		layout.findViewById(R.id.button_change).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BookingSelectFlightScreen.open(BookingStatusScreen.this, isReturn);
			}
		});

	}




	private void updateAlternativePricesLayout() {

		// original price layout
		{
			View origPriceLayout = findViewById(R.id.original_price_item_layout);
			// The original-price row reuses the price item layout. INVISIBLE keeps the info
			// button's space, so this row lines up with the list rows.
			origPriceLayout.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
			origPriceLayout.findViewById(R.id.button_info).setVisibility(View.INVISIBLE);
			((TextView) origPriceLayout.findViewById(R.id.text_name)).setText(R.string.booking_text_original_price);
			int origPriceAmount = BookingDataManager.getOriginalTotalPrice();
			String origPrice = PresentationUtils.formatFlightPrice(origPriceAmount);
			((TextView) origPriceLayout.findViewById(R.id.text_price)).setText(origPrice);
			// The adapter gets the original row's select button so it can manage it together with
			// the alternative rows.
			mPricesListAdapter.manageSelectOriginPriceButton((Button) origPriceLayout.findViewById(R.id.button_select));
		}

		applyAlternativePricesLayoutState();
		searchAlternativePricesIfNeeded();
	}




	private boolean isCanShowAlternativePrices() {
		return BookingDataManager.getData().isRoundTrip() && BookingDataManager.isReadyToBook();
	}




	private void applyAlternativePricesLayoutState() {
		findViewById(R.id.progress_layout).setVisibility(mIsSearchingPrices ? View.VISIBLE : View.GONE);
		// The list shows only when not searching, the round trip is ready and the adapter holds at
		// least one price.
		findViewById(R.id.alternative_prices_layout).setVisibility(
				mIsSearchingPrices || !isCanShowAlternativePrices() || mPricesListAdapter.isEmpty() ? View.GONE
						: View.VISIBLE);
	}




	private void searchAlternativePricesIfNeeded() {

		if (isCanShowAlternativePrices()) {
			BookingData data = BookingDataManager.getData();
			// Reference comparison: after the user changes the return flight, the new group object
			// differs, so the old selection is cleared and a fresh search runs. Returning with the
			// same groups does not search again.
			if (mAlternativePriceDepartureGroup != data.getDepartureFlightGroup()
					|| mAlternativePriceReturnGroup != data.getReturnFlightGroup()) {

				mAlternativePriceDepartureGroup = data.getDepartureFlightGroup();
				mAlternativePriceReturnGroup = data.getReturnFlightGroup();
				mPricesListAdapter.clearSelectedPrice(true);
				// The task receives this screen as parent and passes it to each callback.
				new LoadAlternativePricesTask(BookingStatusScreen.this).exec();

			}
		}

	}




	private void showSearchingPricesProgress(boolean show) {
		mIsSearchingPrices = show;
		applyAlternativePricesLayoutState();
	}




	private void onPricesLoaded(BookingFlightPrice[] prices) {
		mPricesListAdapter.setPriceList(prices);
		applyAlternativePricesLayoutState();
	}




	private static class LoadAlternativePricesTask extends AbstractBookingTask<BookingStatusScreen> {

		private BookingFlightPrice[] mPrices;
		/**
		 * Segments and agreements are captured when the task is built on the UI thread, so the
		 * background request uses the booking state from the moment the search began.
		 */
		private final Directional<BookingFlightSegment[]> mSegments = BookingDataManager.getSegments();
		private final BookingAgreement[] mAgreements = BookingDataManager.getData().getAgreements();




		public LoadAlternativePricesTask(BookingStatusScreen parent) {
			super(parent);
		}




		@Override
		protected void onPreExecute(BookingStatusScreen parent) {
			super.onPreExecute(parent);
			// Raises the searching flag before the request, which hides any stale list.
			parent.showSearchingPricesProgress(true);
		}




		@Override
		protected void doBackgroundTask() throws Exception {
			// The last two request arguments are passed as null.
			mPrices = WsRequests.getBookingFlightPrice(mSegments, mAgreements, null, null);
		}




		@Override
		protected void onSuccess(BookingStatusScreen parent) {
			super.onSuccess(parent);
			// Filling the adapter also refreshes the section, so the list appears once it has
			// entries.
			parent.onPricesLoaded(mPrices);
		}




		@Override
		protected void onTaskEnded(BookingStatusScreen parent) {
			super.onTaskEnded(parent);
			// Clears the searching flag so the progress view gives way to the list.
			parent.showSearchingPricesProgress(false);
		}

	}

}
