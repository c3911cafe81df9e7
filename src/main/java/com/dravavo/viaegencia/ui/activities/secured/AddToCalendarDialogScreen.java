/*
 * Shows a slide-up dialog that turns an itinerary's segments into calendar entries and writes them
 * on a background thread. onCreate reads the serialized itinerary from the intent and loads the
 * two slide animations. The add button reads the period checkbox, builds CalendarEvent values
 * through toEventsList and the append helpers, and hands them to AddToCalendarTask. The task adds
 * each event through CalendarHelper, shows a success or error toast, and closes through
 * onBackPressed. onBackPressed plays the slide-down animation, and that animation's end listener
 * finishes the activity, so back, cancel and task completion all leave by the same animated path.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.CalendarHelper;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.NavigationHelper;
import com.dravavo.viaegencia.utils.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AddToCalendarDialogScreen extends VIADravavoActivity implements View.OnClickListener {
	
	/**
	 * Callers must put a Serializable Itinerary under this key; if it is missing, mItinerary is
	 * null and toEventsList returns null.
	 */
	public static final String INTENT_EXTRA_KEY_ITINERARY = "itinerary";
	private Itinerary mItinerary;
	private View mDialogLayout;
	private Animation mStartAnimation;
	private Animation mFinishAnimation;
	/**
	 * Set on the first onResume so the slide-in plays once, not again each time the screen resumes
	 * after another activity.
	 */
	private boolean mStarted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_to_calerdar_dialog);

		mItinerary = (Itinerary)getIntent().getSerializableExtra(INTENT_EXTRA_KEY_ITINERARY);
		
		mDialogLayout = findViewById(R.id.dialog_layout);
		findViewById(R.id.add_to_calendar_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		
		mStartAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_bottom_to_up);
		// Fill-after keeps the layout at the animation's end position instead of snapping back to
		// where the layout puts it.
		mStartAnimation.setFillAfter(true);
		mFinishAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_up_to_bottom);
		mFinishAnimation.setFillAfter(true);
		// Finishing is deferred until the slide-down ends, so the dialog visibly leaves before the
		// activity closes.
		mFinishAnimation.setAnimationListener(new SimpleAnimationListener() {
			
			@Override
			public void onAnimationEnd(Animation animation) {
				NavigationHelper.finishActivity(AddToCalendarDialogScreen.this, R.anim.activity_hold_fast, R.anim.activity_hold_fast);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!mStarted) {
			mDialogLayout.startAnimation(mStartAnimation);
			mStarted = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish at once; the finish animation's end
		// listener does it.
		mDialogLayout.startAnimation(mFinishAnimation);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_to_calendar_button:
			CheckBox markPeriodToggleButton = (CheckBox)findViewById(R.id.mark_period_toggle_button);
			boolean markItineraryPeriod = markPeriodToggleButton.isChecked();
			// events is null when the itinerary or its segment list is null; the task then fails
			// inside its try block and shows the error toast.
			List<CalendarEvent> events = toEventsList(mItinerary, markItineraryPeriod);
			new AddToCalendarTask(events).execute();
			break;

		case R.id.cancel_button:
			onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds one event per flight, rental car, hotel, bus, train or taxi segment, and optionally
	 * one more spanning the whole trip. Other segment types are skipped and do not affect the trip
	 * span.
	 */
	private List<CalendarEvent> toEventsList(Itinerary itinerary, boolean markItineraryPeriod) {
		if (itinerary == null || itinerary.getSegments() == null) {
			return null;
		}
		
		/*
		 * get agency segment
		 */
		AgencySegment agencySegment = null;
		// With several agency segments the last one wins; its office phone is later appended to
		// flight and train descriptions.
		for (Segment segment : itinerary.getSegments()) {
			if (segment.getType() == Segment.TYPE_AGENCY) {
				agencySegment = (AgencySegment) segment;
			}
		}
		
		/*
		 * prepare helper objects
		 */
		DateTimeUtilities utilities = DateTimeUtilities.getInstance();
		List<CalendarEvent> events = new ArrayList<CalendarEvent>();
		
		// Sentinels: the first dated event replaces both, and later events only widen the range.
		long itineraryStartDate = Long.MAX_VALUE;
		long itineraryEndDate = Long.MIN_VALUE;
		// One Calendar is reused for every hotel segment; each use resets its time from the
		// segment date before overriding the hour fields.
		Calendar cal = DateTimeUtilities.getDefaultCalendar();
		TimeZone tz = TimeZone.getDefault();
		
		/*
		 * create events
		 */
		for (Segment segment : itinerary.getSegments()) {
			CalendarEvent event = new CalendarEvent();
			
			// fill title and description
			switch (segment.getType()) {
			case Segment.TYPE_FLIGHT:
				FlightSegment flightSegment = (FlightSegment) segment;
				
				StringBuilder description = new StringBuilder();
				
				appendReservationNumber(description, flightSegment.getAirlinesBookingReference());
				
				// Two newlines leave a blank line between description blocks.
				description.append('\n').append('\n');
				description.append(flightSegment.getAirlineName()).append(' ').append(flightSegment.getFlightNumber());
				
				description.append('\n').append('\n');
				appendFlightPlace(description, flightSegment.getDepartureName(), flightSegment.getDepartureCode());
				
				description.append('\n').append('\n');
				description.append(utilities.formatDisplayFullDate(flightSegment.getDepartureDate()));
				
				description.append('\n');
				appendTerminal(description, flightSegment.getDepartureTerminal());
				appendBookingClass(description, flightSegment.getClassName());

				description.append('\n');
				appendFlightPlace(description, flightSegment.getArrivalName(), flightSegment.getArrivalCode());
				
				description.append('\n').append('\n');
				description.append(utilities.formatDisplayFullDate(flightSegment.getArrivalDate()));
				
				description.append('\n');
				appendTerminal(description, flightSegment.getArrivalTerminal());
				
				appendAgency(description, agencySegment);
				
				event.title = getString(R.string.flight_segment_screen_title)
						+ ": " + flightSegment.getDepartureCode() + " - " + flightSegment.getArrivalCode();
				event.description = description.toString();
				break;
			// Rental car, bus and taxi events get only a title; their description stays null.
			case Segment.TYPE_RENTAL_CAR:
				RentalCarSegment rentalSegment = (RentalCarSegment) segment;
				event.title = getString(R.string.rental_car_segment_screen_title)
						+ ": " + rentalSegment.getPickUpLocationName();
				break;
			case Segment.TYPE_HOTEL:
				HotelSegment hotelSegment = (HotelSegment) segment;
				event.title = getString(R.string.hotel_segment_screen_title)
						+ ": " + hotelSegment.getHotelName();
				event.description = hotelSegment.getHotelAddressLines();
				break;
			case Segment.TYPE_BUS:
				BusSegment busSegment = (BusSegment) segment;
				event.title = getString(R.string.bus_segment_screen_title)
						+ ": " + busSegment.getDepartureName();
				break;
			case Segment.TYPE_TRAIN:
				TrainSegment trainSegment = (TrainSegment) segment;
				
				description = new StringBuilder();
				
				appendReservationNumber(description, trainSegment.getRailBookingReference());
				
				description.append('\n').append('\n');
				description.append(getString(R.string.train_nubmer_label, trainSegment.getTrainNumber()));

				description.append('\n').append('\n');
				description.append(trainSegment.getDepartureLocationName());
				
				description.append('\n').append('\n');
				description.append(utilities.formatDisplayFullDate(trainSegment.getDepartureDate()));
				
				description.append('\n');
				appendBookingClass(description, trainSegment.getClassName());
				
				description.append('\n');
				description.append(trainSegment.getArrivalLocationName());

				description.append('\n').append('\n');
				description.append(utilities.formatDisplayFullDate(trainSegment.getArrivalDate()));
				
				description.append('\n');
				appendAgency(description, agencySegment);
				
				event.title = getString(R.string.train_segment_screen_title)
						+ ": " + trainSegment.getDepartureLocationName()
						+ " - " + trainSegment.getArrivalLocationName();
				event.description = description.toString();
				break;
				
			case Segment.TYPE_TAXI:
				TaxiSegment taxiSegment = (TaxiSegment) segment;
				event.title = getString(R.string.taxi_segment_screen_title)
						+ ": " + taxiSegment.getPickUpLocationName();
				break;

			default:
				continue;
			}
			
			// fill start and end date
			switch (segment.getType()) {
			case Segment.TYPE_FLIGHT:
				FlightSegment flightSegment = (FlightSegment) segment;
				event.startTime = flightSegment.getDepartureDate().getTime();
				event.endTime = flightSegment.getArrivalDate().getTime();
				break;
			case Segment.TYPE_RENTAL_CAR:
				RentalCarSegment rentalSegment = (RentalCarSegment) segment;
				// A zero-length event at the pick-up time.
				event.startTime = event.endTime = rentalSegment.getDepartureDate().getTime();
				break;
			case Segment.TYPE_HOTEL:
				HotelSegment hotelSegment = (HotelSegment) segment;
				
				// Hotel events sit at 18:00 on the departure date in the default calendar's zone,
				// for example a departure of 3 June 09:30 becomes 3 June 18:00:00.000, with start
				// equal to end.
				cal.setTime(hotelSegment.getDepartureDate());
				cal.set(Calendar.HOUR_OF_DAY, 18);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				
				event.startTime = event.endTime = cal.getTimeInMillis();
				break;
			case Segment.TYPE_BUS:
				BusSegment busSegment = (BusSegment) segment;
				event.startTime = event.endTime = busSegment.getDepartureDate().getTime();
				break;
			case Segment.TYPE_TRAIN:
				TrainSegment trainSegment = (TrainSegment) segment;
				event.startTime = trainSegment.getDepartureDate().getTime();
				event.endTime = trainSegment.getArrivalDate().getTime();
				break;
			case Segment.TYPE_TAXI:
				TaxiSegment taxiSegment = (TaxiSegment) segment;
				event.startTime = event.endTime = taxiSegment.getDepartureDate().getTime();
				break;

			default:
				continue;
			}
			
			// Each time has the default zone's offset at that instant subtracted, e.g. with a +1
			// hour offset 3,600,000 ms are taken off. Start and end are looked up separately, so a
			// daylight-saving change between them gives each its own offset.
			event.startTime -= tz.getOffset(event.startTime);
			event.endTime -= tz.getOffset(event.endTime);
			
			// Range tracking uses the shifted times, so the period event lines up with the segment
			// events.
			if (itineraryStartDate > event.startTime) {
				itineraryStartDate = event.startTime;
			}
			
			if (itineraryEndDate < event.endTime) {
				itineraryEndDate = event.endTime;
			}
			
			events.add(event);
		}
		
		/*
		 * add itinerary period to events if it desired
		 */
		if (markItineraryPeriod) {
			CalendarEvent event = new CalendarEvent();
			event.title = itinerary.getDestination();
			event.startTime = itineraryStartDate;
			event.endTime = itineraryEndDate;
			events.add(event);
		}
		
		return events;
	}
	
	/**
	 * The label is followed by a space; a null number is appended by StringBuilder as the text
	 * "null".
	 */
	private void appendReservationNumber(StringBuilder description, String reservationNumber) {
		description.append(getString(R.string.segment_screen_reservation_number_label)).append(' ');
		description.append(reservationNumber);
	}
	
	/**
	 * Produces "Name (CODE)" with no trailing newline, so callers add their own separators.
	 */
	private void appendFlightPlace(StringBuilder description, String cityName, String cityCode) {
		description.append(cityName).append(' ').append('(').append(cityCode).append(')');
	}
	
	/**
	 * Appends the formatted terminal line, ending in a newline, only when
	 * CommonUtilities.checkNullOrEmptyStrings returns true for the value; otherwise the
	 * description is left unchanged.
	 */
	private void appendTerminal(StringBuilder description, String terminal) {
		if (CommonUtilities.checkNullOrEmptyStrings(terminal)) {
			description.append(getString(R.string.flight_segment_screen_terminal_text, terminal)).append('\n');
		}
	}
	
	private void appendBookingClass(StringBuilder description, String bookingClassName) {
		if (CommonUtilities.checkNullOrEmptyStrings(bookingClassName)) {
			description.append(getString(R.string.segment_screen_booking_class_label)).append(' ');
			description.append(bookingClassName).append('\n');
		}
	}
	
	/**
	 * Adds nothing when there is no agency segment or its phone is null or empty; otherwise adds a
	 * newline, then the label, ": " and the phone.
	 */
	private void appendAgency(StringBuilder description, AgencySegment agencySegment) {
		String officePhone = agencySegment == null ? null : agencySegment.getOfficePhone();
		
		if (officePhone != null && officePhone.length() > 0) {
			description.append('\n');
			description.append(getString(R.string.calendar_agency_label)).append(": ").append(officePhone);
		}
	}
	
	/**
	 * hasErrors is written on the background thread and read in onPostExecute on the UI thread,
	 * which AsyncTask runs only after doInBackground returns.
	 */
	private class AddToCalendarTask extends AsyncTask<Void, Void, Void> {
		private boolean hasErrors;
		private List<CalendarEvent> mEvents;

		public AddToCalendarTask(List<CalendarEvent> events) {
			mEvents = events;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The first exception stops the loop: events already added stay in the calendar
				// and the rest are skipped.
				for (CalendarEvent event : mEvents) {
					CalendarHelper.addEvent(
							AddToCalendarDialogScreen.this,
							event.title,
							event.description,
							event.startTime,
							event.endTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
				hasErrors = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Toast.makeText(
					AddToCalendarDialogScreen.this,
					hasErrors ?
							R.string.add_to_calendar_error :
								R.string.add_to_calendar_success,
					Toast.LENGTH_SHORT).show();
			
			// Leaves through the slide-down animation whether adding succeeded or failed.
			onBackPressed();
		}
	}
	
	/**
	 * Plain holder; times are epoch milliseconds after the time-zone shift in toEventsList.
	 */
	private static class CalendarEvent {
		String title;
		String description;
		
		long startTime;
		long endTime;
	}
}
