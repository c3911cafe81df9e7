/*
 * First step of the booking flow, where the user picks origin and destination, one-way or round
 * trip, and the departure and return dates. Each choice is written into the shared
 * BookingDataManager data, and the labels are read back from it. On a visit with no stored
 * traveller, onPostCreate starts place loading, and its PLACES_LOADED event launches
 * LoadTravellerProfileTask, which prefills both places from the traveller profile while a progress
 * layout hides the form. Place picks return through onActivityResult, and dates come from
 * DatePickerDialog listeners that share one Calendar. Continue opens flight selection once both
 * places are set.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.logic.ws.tasks.BookingPlacesLoadingTask;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.dialogs.BookingCancelDialog;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.Calendar;
import java.util.Date;

public class BookingOpeningScreen extends AbstractBookingScreen implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Used for both origin and destination picks; the result handler does not tell them apart and
	 * refreshes both labels.
	 */
	private static final int REQUEST_CODE_SELECT_PLACE = 10001;

	/**
	 * Scratch calendar shared by both date listeners; onClick loads the stored date into it before
	 * showing a picker, so the picker opens on that date.
	 */
	private Calendar		mCalendar			= DateTimeUtilities.getDefaultCalendar();
	private TextView		mFromAirportTextView;
	private TextView		mToAirportTextView;
	private View			mContinueButton;
	private Button			mDepartureDateButton;
	private Button			mReturnDateButton;
	private View			mReturnDateLayout;
	private final DatePickerDialog.OnDateSetListener	mDepartureDateListener	= new DatePickerDialog.OnDateSetListener() {
																					@Override
																					public void onDateSet(
																							DatePicker view,
																							int year, int monthOfYear,
																							int dayOfMonth) {
																						// DatePicker and Calendar months are both
																						// zero-based, so monthOfYear passes through
																						// unchanged; removeTime then clears the time of day
																						// before the millis are handed over.
																						mCalendar
																								.set(year, monthOfYear,
																										dayOfMonth);
																						DateTimeUtilities
																								.removeTime(mCalendar);
																						boolean isOk = BookingDataManager
																								.changeDepartureDate(mCalendar
																										.getTimeInMillis());
																						// Whether or not the change was accepted, the
																						// buttons are redrawn from the stored dates, so they
																						// show what the manager holds rather than the picked
																						// day.
																						if (!isOk) {
																							BookingDataManager
																									.showDateCheckError(BookingOpeningScreen.this);
																						}
																						updateDateButtons();
																					}
																				};
	private final DatePickerDialog.OnDateSetListener	mReturnDateListener		= new DatePickerDialog.OnDateSetListener() {
																					@Override
																					public void onDateSet(
																							DatePicker view,
																							int year, int monthOfYear,
																							int dayOfMonth) {
																						mCalendar
																								.set(year, monthOfYear,
																										dayOfMonth);
																						DateTimeUtilities
																								.removeTime(mCalendar);
																						boolean isOk = BookingDataManager
																								.changeReturnDate(mCalendar
																										.getTimeInMillis());
																						// Same flow as the departure listener, applied to
																						// the return date.
																						if (!isOk) {
																							BookingDataManager
																									.showDateCheckError(BookingOpeningScreen.this);
																						}
																						updateDateButtons();
																					}
																				};

	/**
	 * Clears the shared booking data before starting, so each opening begins a fresh booking;
	 * requestCode is passed through for the caller's result.
	 */
	public static void open(Activity activity, int requestCode) {
		FlurryHelper.logEvent(FlurryHelper.BOOKING_SCREEN_OPENED);
		BookingDataManager.clearData();
		NavigationHelper.startActivity(activity, new Intent(activity, BookingOpeningScreen.class), requestCode,
				R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_opening_screen);
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
		findViewById(R.id.button_from).setOnClickListener(this);
		findViewById(R.id.button_to).setOnClickListener(this);
		mContinueButton = findViewById(R.id.button_continue);
		mContinueButton.setOnClickListener(this);
		mFromAirportTextView = (TextView) findViewById(R.id.text_from_value);
		mToAirportTextView = (TextView) findViewById(R.id.text_to_value);
		mDepartureDateButton = (Button) findViewById(R.id.button_departure_date);
		mReturnDateLayout = findViewById(R.id.return_date_layout);
		mReturnDateButton = (Button) findViewById(R.id.button_return_date);
		mDepartureDateButton.setOnClickListener(this);
		mReturnDateButton.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		// The initial check is made before the listener is attached, so restoring the saved trip
		// type does not trigger onCheckedChanged and a redundant save.
		radioGroup.check(BookingDataManager.getData().isRoundTrip() ? R.id.radio_button_round_trip
				: R.id.radio_button_one_way);
		radioGroup.setOnCheckedChangeListener(this);
		updateLayoutWithData();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A stored traveller means the profile was already loaded, so places and profile are
		// fetched only when it is missing.
		if (BookingDataManager.getData().getTraveller() == null) {
			BookingPlacesLoadingTask.loadPlaces(getScreenReceiverId());
		}
	}

	@Override
	protected void onEventReceived(int eventId, Bundle data) {
		super.onEventReceived(eventId, data);
		switch (eventId) {
			case Events.PLACES_LOADING:
				// The progress layout stays on past PLACES_LOADED, because that event starts
				// LoadTravellerProfileTask, whose onTaskEnded turns it off.
				setLoadingState(true);
				break;
			case Events.PLACES_LOADED:
				new LoadTravellerProfileTask(this).exec();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the date labels from the stored dates each time the screen comes to the front.
		updateDateButtons();
	}

	private void updateLayoutWithData() {
		updateDateButtons();
		updateReturnDateLayout();
		updatePlaceButtons();
	}

	private void updateDateButtons() {
		Date departureDate = new Date(BookingDataManager.getDepartureDate());
		mDepartureDateButton.setText(DateTimeUtilities.getInstance().formatDisplayDate(departureDate));
		Date returnDate = new Date(BookingDataManager.getReturnDate());
		mReturnDateButton.setText(DateTimeUtilities.getInstance().formatDisplayDate(returnDate));
	}

	private void updateReturnDateLayout() {
		boolean isRoundTrip = BookingDataManager.getData().isRoundTrip();
		// INVISIBLE rather than GONE keeps the return date row's space, so the layout does not
		// shift when the trip type changes, and clickability follows the same flag.
		mReturnDateLayout.setVisibility(isRoundTrip ? View.VISIBLE : View.INVISIBLE);
		mReturnDateButton.setClickable(isRoundTrip);
	}

	private void updatePlaceButtons() {
		BookingDestination from = BookingDataManager.getData().getPlaceFrom();
		mFromAirportTextView.setText(PresentationUtils.formatDestination(from));
		BookingDestination to = BookingDataManager.getData().getPlaceTo();
		mToAirportTextView.setText(PresentationUtils.formatDestination(to));
		// The places are the only input canContinue checks, so the Continue button is refreshed
		// along with them.
		updateContinueButton();
	}

	private void updateContinueButton() {
		mContinueButton.setVisibility(canContinue() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The setter returns the data object, so save persists the new trip type in the same
		// statement.
		BookingDataManager.getData().setRoundTrip(checkedId == R.id.radio_button_round_trip).save();
		updateReturnDateLayout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_SELECT_PLACE:
				// A cancelled pick leaves the place labels as they were.
				if (resultCode == RESULT_OK) {
					updatePlaceButtons();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the cancel dialog instead of finishing; the right navigation button goes
		// through this same path.
		BookingCancelDialog.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_button:
				NavigationHelper.startActivity(this, new Intent(this, BookingInfoScreen.class),
						R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
				break;
			case R.id.navigation_bar_right_button:
				onBackPressed();
				break;
			case R.id.button_continue:
				// Rechecked on click even though updateContinueButton hides the button when this
				// is false.
				if (canContinue()) {
					BookingSelectFlightScreen.open(this, false);
				}
				break;
			case R.id.button_from: {
				Intent intent = new Intent(this, BookingSelectPlaceScreen.class);
				intent.putExtra(BookingSelectPlaceScreen.INTENT_EXTRA_KEY_LOCATION_TYPE,
						BookingSelectPlaceScreen.LocationType.ORIGIN);
				NavigationHelper.startActivity(this, intent, REQUEST_CODE_SELECT_PLACE, R.anim.activity_slide_from_right,
						R.anim.activity_slide_to_left);
				break;
			}
			case R.id.button_to: {
				Intent intent = new Intent(this, BookingSelectPlaceScreen.class);
				intent.putExtra(BookingSelectPlaceScreen.INTENT_EXTRA_KEY_LOCATION_TYPE,
						BookingSelectPlaceScreen.LocationType.DESTINATION);
				NavigationHelper.startActivity(this, intent, REQUEST_CODE_SELECT_PLACE, R.anim.activity_slide_from_right,
						R.anim.activity_slide_to_left);
				break;
			}
			case R.id.button_departure_date:
				mCalendar.setTimeInMillis(BookingDataManager.getDepartureDate());
				new DatePickerDialog(this, mDepartureDateListener, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.button_return_date:
				mCalendar.setTimeInMillis(BookingDataManager.getReturnDate());
				new DatePickerDialog(this, mReturnDateListener, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
		}
	}

	/**
	 * Only the two places are checked; the dates play no part in whether the flow can continue.
	 */
	private boolean canContinue() {
		BookingData data = BookingDataManager.getData();
		return data.getPlaceFrom() != null && data.getPlaceTo() != null;
	}

	private void setLoadingState(boolean loading) {
		// Exactly one of the form and the progress layout is visible at a time.
		findViewById(R.id.booking_main_layout).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.progress_layout).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fetches the traveller profile as a booking task whose callbacks receive the screen as parent
	 * and drive its loading state and place labels.
	 */
	private static class LoadTravellerProfileTask extends AbstractBookingTask<BookingOpeningScreen> {
		private BookingTraveller	mProfile;

		public LoadTravellerProfileTask(BookingOpeningScreen parent) {
			super(parent);
		}

		@Override
		protected void onPreExecute(BookingOpeningScreen parent) {
			super.onPreExecute(parent);
			parent.setLoadingState(true);
		}

		@Override
		protected void doBackgroundTask() throws Exception {
			// The background step only stores the result; all changes to the booking data happen
			// in onSuccess.
			mProfile = WsRequests.getTravellerProfile();
		}

		@Override
		protected void onSuccess(BookingOpeningScreen parent) {
			super.onSuccess(parent);
			BookingData data = BookingDataManager.getData();
			// The profile is stored even when null, but places are prefilled only from a non-null
			// profile, by looking up its departure and arrival airport codes among cached
			// destinations; a lookup that returns null sets that place to null, so Continue stays
			// hidden.
			data.setTraveller(mProfile);
			if (mProfile != null) {
				data.setPlaceFrom(BookingDataManager.findCachedDestination(mProfile.getDepartureAirportCode()));
				data.setPlaceTo(BookingDataManager.findCachedDestination(mProfile.getArrivalAirportCode()));
			}
			data.save();
			// Redraws both place labels and the Continue button from the saved data.
			parent.updatePlaceButtons();
		}

		@Override
		protected void onError(BookingOpeningScreen parent, Throwable error) {
			super.onError(parent, error);
			// CLOSE_BOOKING is posted as a sticky event only when no booking error dialog is
			// already showing.
			if (!isBookingErrorDialogShown()) {
				EventsBus.sendSticky(Events.CLOSE_BOOKING);
			}
		}

		@Override
		protected void onTaskEnded(BookingOpeningScreen parent) {
			super.onTaskEnded(parent);
			// Hides the progress layout and shows the form again once the task ends.
			parent.setLoadingState(false);
		}
	}
}
