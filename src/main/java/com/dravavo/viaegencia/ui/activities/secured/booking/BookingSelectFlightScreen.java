/*
 * Shows the flights available for one leg of the booking held in BookingDataManager, either
 * outbound or return, and reloads them whenever the date, sort order or policy filter changes.
 * onCreate validates the shared booking data, builds a list header holding date, trip, date
 * picker, sort and filter controls, then starts LoadFlightsTask. The task hides the list and shows
 * progress, fetches in the background and hands the result to onAvailableFlightsLoaded, which
 * fills the adapter and writes the returned agreements back into the booking data. mCalendar is
 * always re-read from BookingDataManager instead of being kept on its own, so a rejected date
 * change falls back to the stored date. Tapping a flight checks its time against the booking
 * before the details screen opens.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingAvailableFlights;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightsSort;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.adapters.BookingFlightListAdapter;
import com.dravavo.viaegencia.ui.adapters.SortByListAdapter;
import com.dravavo.viaegencia.ui.dialogs.BookingCancelDialog;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.InstanceState;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen that shows list of available flights and opens details of the selected one.
 */
public class BookingSelectFlightScreen extends AbstractBookingScreen implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {
	/**
	 * Boolean extra set by open() and read in onCreate; when it is absent the screen defaults to
	 * false, the departure leg.
	 */
	private static final String INTENT_EXTRA_IS_RETURN_FLIGHT = "is_return_flight";

	private BookingFlightListAdapter mAdapter;
	private View mProgressView;
	private View mEmptyListLayout;
	private View mHeaderSortByButton;
	private View mSortByPopupLayout;
	private Button mHeaderFilterButton;
	private ListView mListView;
	/**
	 * Sort sent with every request; onSortMethodChanged replaces it and the sort popup adapter
	 * highlights it.
	 */
	@InstanceState("sort")
	private BookingFlightsSort mCurrentSort = BookingFlightsSort.DEFAULT;
	private TextView mHeaderDateTextView;
	private TextView mHeaderTripTextView;
	private TextView mHeaderSelectDateTextView;
	private SortByListAdapter mSortByListAdapter;
	private ListView mSortByListView;
	/**
	 * Working date shared by the header, the date picker and loadFlights; initDepartureCalendar
	 * resets it to noon of the stored departure or return day.
	 */
	private Calendar mCalendar = DateTimeUtilities.getDefaultCalendar();
	private boolean mIsReturnFlight;

	/**
	 * When false the loader asks for policy-filtered flights, because loadFlights and the details
	 * screen both receive !mIsShowAll as the apply-travel-policy flag.
	 */
	@InstanceState("is_show_all")
	private boolean mIsShowAll;

	/**
	 * Opens screen
	 *
	 * @param activity activity
	 * @param isReturnFlight if <code>true</code>, return flights will be shown instead of departure
	 */

	public static void open(final Activity activity, boolean isReturnFlight) {
		Intent intent = new Intent(activity, BookingSelectFlightScreen.class);
		intent.putExtra(INTENT_EXTRA_IS_RETURN_FLIGHT, isReturnFlight);
		NavigationHelper.startActivity(activity, intent, R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must be set before checkData and initDepartureCalendar, since both branch on the
		// direction.
		mIsReturnFlight = getIntent().getBooleanExtra(INTENT_EXTRA_IS_RETURN_FLIGHT, false);

		// On invalid data the activity finishes before any layout is set, so none of the view
		// fields are initialised on that path.
		if (!checkData()) {
			// data is invalid, reopen previous screen
			finish();
		} else {
			initDepartureCalendar();

			setContentView(R.layout.booking_select_flight_screen);
			updateTitle();

			findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
			findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
			mProgressView = findViewById(R.id.progress_layout);
			mListView = (ListView) findViewById(R.id.list_view);
			mListView.setOnItemClickListener(this);
			mEmptyListLayout = findViewById(R.id.empty_layout);

			// list view header
			{

				// Inflated against mListView without attaching, so the header gets list layout
				// params but is added only through addHeaderView.
				View listHeader = getLayoutInflater().inflate(R.layout.booking_select_flight_list_header, mListView, false);
				mHeaderDateTextView = (TextView) listHeader.findViewById(R.id.text_date);
				mHeaderTripTextView = (TextView) listHeader.findViewById(R.id.text_trip);

				mHeaderSelectDateTextView = (TextView) listHeader.findViewById(R.id.text_select_date_value);
				mHeaderSelectDateTextView.setOnClickListener(this);

				mHeaderSortByButton = listHeader.findViewById(R.id.button_sort_by);
				mHeaderSortByButton.setOnClickListener(this);

				mHeaderFilterButton = (Button) listHeader.findViewById(R.id.button_filter);
				mHeaderFilterButton.setOnClickListener(this);

				// The header is not selectable, so tapping it does not reach the flight branch of
				// onItemClick. It is added before setAdapter, which older platform versions
				// require.
				mListView.addHeaderView(listHeader, null, false);
			}

			mAdapter = new BookingFlightListAdapter(this);
			mListView.setAdapter(mAdapter);

			// sort by popup
			initSortByPopup();

			updateHeaderView();
			updateFilterButton();

			// The first request uses the restored or default sort and show-all state.
			loadFlights();
		}
	}

	/**
	 * Initializes {@link #mCalendar} to current departure or return date, resets time to 12:00 PM
	 */
	private void initDepartureCalendar() {
		// Removing the time and then setting hour 12 makes the calendar hold noon of the stored
		// day. onDateSet compares against this normalised value to detect a real change.
		mCalendar.setTimeInMillis(mIsReturnFlight ? BookingDataManager.getReturnDate() : BookingDataManager.getDepartureDate());
		DateTimeUtilities.removeTime(mCalendar);
		mCalendar.set(Calendar.HOUR_OF_DAY, 12);
	}

	/**
	 * Fetches flights from WS
	 */
	private void loadFlights() {
		BookingData data = BookingDataManager.getData();
		// On the return leg origin and destination swap, so the request goes from the booking's
		// destination back to its origin.
		String from = mIsReturnFlight ? data.getPlaceTo().getCode() : data.getPlaceFrom().getCode();
		String to = mIsReturnFlight ? data.getPlaceFrom().getCode() : data.getPlaceTo().getCode();
		// The task copies its arguments when it is built, so a later change to the sort or filter
		// does not alter a request already running.
		new LoadFlightsTask(this, from, to, mCalendar.getTime(), !mIsShowAll, mCurrentSort).exec();
	}

	/**
	 * Called from {@link #onCreate(android.os.Bundle)}, checks if places and the needed date are available inside {@link BookingDataManager}
	 */
	private boolean checkData() {
		// Places are checked first. Only the date for the current direction is then checked.
		return BookingDataManager.checkPlaces() && (mIsReturnFlight ? BookingDataManager.checkReturnDate() : BookingDataManager.checkDepartureDate());
	}

	/**
	 * Changes apply travel policy flag for departure or return flight(depending on {@link #mIsReturnFlight} value)
	 *
	 * @param apply value
	 */
	private void setApplyTravelPolicy(boolean apply) {
		Directional<Boolean> directional = BookingDataManager.getData().getApplyTravelPolicy();
		if (mIsReturnFlight) {
			directional.setReturn(apply);
		} else {
			directional.setDeparture(apply);
		}
	}

	/**
	 * Sets title depending on {@link #mIsReturnFlight}
	 */
	private void updateTitle() {
		((TextView) findViewById(R.id.navigation_bar_title)).setText(mIsReturnFlight ? R.string.booking_title_select_return_flight
				: R.string.booking_title_select_departure_flight);
	}

	/**
	 * Initializes sort by popup
	 */
	private void initSortByPopup() {
		mSortByPopupLayout = findViewById(R.id.sort_by_popup_layout);
		mSortByPopupLayout.setOnClickListener(this);

		mSortByListView = (ListView) findViewById(R.id.list_view_sort_by);
		mSortByListAdapter = new SortByListAdapter(this);
		mSortByListAdapter.setSelectedSort(mCurrentSort);
		mSortByListView.setAdapter(mSortByListAdapter);
		mSortByListView.setOnItemClickListener(this);

		mSortByListAdapter.setItemsList(Arrays.asList(BookingFlightsSort.DEFAULT, BookingFlightsSort.PRICE,
				BookingFlightsSort.DURATION));
	}

	/**
	 * Sets current date and trip values
	 */
	private void updateHeaderView() {
		initDepartureCalendar();
		String date = DateTimeUtilities.getInstance().formatDisplayDate(mCalendar.getTime());
		mHeaderDateTextView.setText(date);
		mHeaderSelectDateTextView.setText(date);

		String trip;
		BookingData data = BookingDataManager.getData();
		if (mIsReturnFlight) {
			trip = PresentationUtils.formatTrip(data.getPlaceTo(), data.getPlaceFrom());
		} else {
			trip = PresentationUtils.formatTrip(data.getPlaceFrom(), data.getPlaceTo());
		}
		mHeaderTripTextView.setText(trip);
	}

	/**
	 * Updates filter button value depending on {@link #mIsShowAll} flag
	 */
	private void updateFilterButton() {
		// The label offers the opposite mode: while all flights are shown it offers the policy
		// filter, and the other way round.
		mHeaderFilterButton.setText(mIsShowAll ? R.string.booking_button_filter_policy : R.string.booking_button_filter_all);
	}

	/**
	 * Shows or hides "Filter" button. Also changes weight of {@link #mHeaderSortByButton} accordingly.
	 */
	private void showFilterButton(boolean visible) {
		// When visible, filter and sort share the row 0.5 / 0.5. When hidden, filter gets weight 0
		// and sort gets 1, so sort takes the whole row.
		setLayoutWeight(mHeaderFilterButton, visible ? .5f : 0f);
		setLayoutWeight(mHeaderSortByButton, visible ? .5f : 1f);
	}

	/**
	 * Sets {@link android.widget.LinearLayout.LayoutParams#weight} for view
	 * @param view view
	 * @param weight weight
	 */
	private void setLayoutWeight(View view, float weight) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// If a view has no layout params yet, its weight is left unchanged.
		if (params != null) {
			params.weight = weight;
		}
	}

	@Override
	public void onBackPressed() {
		NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// navigation bar
			case R.id.navigation_bar_left_button:
				onBackPressed();
				break;

			case R.id.navigation_bar_right_button:
				BookingCancelDialog.show(this);
				break;

			// date
			case R.id.text_select_date_value:
				// The picker opens on the current working day; Calendar's zero-based month matches
				// what DatePickerDialog expects.
				new DatePickerDialog(this, this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH))
						.show();
				break;

			// button "filter"
			case R.id.button_filter:
				// Toggling the filter inverts the apply-policy flag sent with the reload.
				mIsShowAll = !mIsShowAll;
				updateFilterButton();
				loadFlights();
				break;

			// button "sort by"
			case R.id.button_sort_by:
				int visibility = mSortByPopupLayout.getVisibility();
				// Toggles the popup; any state other than GONE, including INVISIBLE, becomes GONE.
				mSortByPopupLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
				break;

			// sort by popup
			case R.id.sort_by_popup_layout:
				// Tapping the popup's own layout, outside its list, closes it.
				mSortByPopupLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// oldTime is noon of the stored day, because mCalendar was last set by
		// initDepartureCalendar.
		long oldTime = mCalendar.getTimeInMillis();
		// set(year, month, day) keeps the time of day, and removeTime then clears it, so the
		// midnight of the picked day goes to BookingDataManager.
		mCalendar.set(year, month, day);
		DateTimeUtilities.removeTime(mCalendar);
		long newTime = mCalendar.getTimeInMillis();

		// The change methods return false when the booking rejects the date. In that case an error
		// is shown and the stored date is left as it was.
		boolean rejected = mIsReturnFlight ? !BookingDataManager.changeReturnDate(newTime) : !BookingDataManager.changeDepartureDate(newTime);
		if (rejected) {
			BookingDataManager.showDateCheckError(this);
		}

		// The calendar is re-read from the stored date whether or not the change was accepted.
		// Example: stored 10th, the user picks the 8th and it is rejected, so the calendar is back
		// at noon of the 10th, equal to oldTime, and nothing reloads. If the 12th is accepted,
		// noon of the 12th differs and the header and list refresh.
		initDepartureCalendar();

		if (mCalendar.getTimeInMillis() != oldTime) {
			updateHeaderView();
			loadFlights();
		}
	}

	/**
	 * Called from {@link LoadFlightsTask#onSuccess(BookingSelectFlightScreen)}
	 *
	 * @param availableFlights loaded available fights
	 */
	private void onAvailableFlightsLoaded(BookingAvailableFlights availableFlights) {
		// A null response and an empty group array are both treated as no results.
		BookingFlightGroup[] flightGroups = availableFlights == null ? null : availableFlights.getFlightGroups();
		boolean hasResults = flightGroups != null && flightGroups.length > 0;

		// empty layout on gone \ visible
		mEmptyListLayout.setVisibility(hasResults ? View.GONE : View.VISIBLE);

		mAdapter.setItemsList(hasResults ? Arrays.asList(flightGroups) : null);
		// The filter button appears only when the response reports agreements, and it hides when
		// there is no response.
		showFilterButton(availableFlights != null && availableFlights.hasAgreements());

		// saving travel agreements to booking data manager
		BookingDataManager.getData().setAgreements(availableFlights != null ? availableFlights.getAgreements() : null).save();
	}

	/**
	 * Called when sort method was changed
	 *
	 * @param sort new sort method
	 */
	private void onSortMethodChanged(BookingFlightsSort sort) {
		mCurrentSort = sort;
		mSortByListAdapter.setSelectedSort(mCurrentSort);
		loadFlights();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.list_view:
				// getItemAtPosition accounts for the header view, so position maps straight to a
				// flight group.
				BookingFlightGroup flightGroup = (BookingFlightGroup) parent.getItemAtPosition(position);
				// The chosen flight's time is validated against the booking for the current
				// direction before the details screen opens with the same policy flag.
				if (mIsReturnFlight ? BookingDataManager.checkReturnFlightTime(flightGroup) : BookingDataManager.checkDepartureFlightTime(flightGroup)) {
					BookingFlightDetailsScreen.open(this, flightGroup, !mIsShowAll, mIsReturnFlight); // opening flight details screen
				} else {
					// error occurred
					BookingDataManager.showDateCheckError(this);
				}
				break;

			case R.id.list_view_sort_by:
				// The popup closes on any selection, but a reload happens only when the sort
				// actually changes.
				mSortByPopupLayout.setVisibility(View.GONE);
				BookingFlightsSort sort = (BookingFlightsSort) parent.getItemAtPosition(position);
				if (sort != mCurrentSort) {
					onSortMethodChanged(sort);
				}
				break;
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the screen reaches it only
	 * through the parent passed to each callback. mAvailableFlights is written in the background
	 * and read in onSuccess.
	 */
	private static class LoadFlightsTask extends AbstractBookingTask<BookingSelectFlightScreen> {
		private final String mDepartureCode;
		private final String mArrivalCode;
		private final Date mDepartureDate;
		private final boolean mIsApplyTravelPolicy;
		private final BookingFlightsSort mSort;
		private BookingAvailableFlights mAvailableFlights;

		public LoadFlightsTask(BookingSelectFlightScreen parent, String departureCode, String arrivalCode, Date departureDate,
				boolean isApplyTravelPolicy, BookingFlightsSort sort) {
			super(parent);
			mDepartureCode = departureCode;
			mArrivalCode = arrivalCode;
			mDepartureDate = departureDate;
			mIsApplyTravelPolicy = isApplyTravelPolicy;
			mSort = sort;
		}

		@Override protected void doBackgroundTask() throws Exception {
			mAvailableFlights = WsRequests.getBookingAirAvailability(mDepartureCode, mArrivalCode, mDepartureDate, null, mIsApplyTravelPolicy, mSort,
					false);
		}

		@Override protected void onSuccess(BookingSelectFlightScreen parent) {
			super.onSuccess(parent);
			parent.onAvailableFlightsLoaded(mAvailableFlights);
		}

		@Override protected void onPreExecute(BookingSelectFlightScreen parent) {
			super.onPreExecute(parent);
			// While loading, both the list and the empty layout are hidden; only
			// onAvailableFlightsLoaded makes the empty layout visible again.
			parent.mListView.setVisibility(View.GONE);
			parent.mEmptyListLayout.setVisibility(View.GONE);
			parent.mProgressView.setVisibility(View.VISIBLE);
		}

		@Override protected void onTaskEnded(BookingSelectFlightScreen parent) {
			super.onTaskEnded(parent);
			// This runs at the end of the task; it restores the list and hides progress without
			// touching the empty layout.
			parent.mProgressView.setVisibility(View.GONE);
			parent.mListView.setVisibility(View.VISIBLE);
		}
	}
}
