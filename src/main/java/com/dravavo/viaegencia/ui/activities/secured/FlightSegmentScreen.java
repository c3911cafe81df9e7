/*
 * Shows one flight segment handed in through the launching intent, with check-in, support calling
 * and sharing. parseSegment reads the segment, initSegmentViews inflates the layout and binds the
 * view fields and click handlers, and fillSegmentViews writes the segment's values into those
 * views. The view fields are null until initSegmentViews runs, so it must come before
 * fillSegmentViews and onPhoneCapabilitiesChanged. Check-in copies the airline booking reference
 * to the clipboard and then opens the check-in URL in an in-app browser. Both share methods append
 * formatted flight details to a message body supplied by the caller.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.ui.activities.InAppBrowserScreen;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;
import com.dravavo.viaegencia.utils.StringUtilities;

import java.net.URL;
import java.util.Date;

public class FlightSegmentScreen extends SegmentScreenActivity {
	/**
	 * Set only by parseSegment from the intent extra, and read by every other method in this
	 * class.
	 */
	private FlightSegment flightSegment;
	
	/**
	 * Obtained in initSegmentViews and used only by the check-in click handler.
	 */
	private ClipboardManager clipboardManager;
	
	// UI elements
	private ImageView statusIconImageView;
	
	private TextView departureNameTextView;
	private TextView arrivalNameTextView;
	private TextView flightInfoTextView;
	
	private TextView departureCodeTextView;
	private TextView departureTimeTextView;
	private TextView departureDateTextView;
	private TextView departureTerminalTextView;
	
	private TextView arrivalCodeTextView;
	private TextView arrivalTimeTextView;
	private TextView arrivalDateTextView;
	private TextView arrivalTerminalTextView;
	
	private TextView classNameTextView;
	private TextView seatNumberTextView;
	private ImageView seatIconImageView;
	private TextView baggageInfoTextView;
	private ImageView baggageIconImageView;
	
	private TextView reservationNumberTextView;
	
	/**
	 * The tappable check-in cell; fillSegmentViews disables it when the check-in URL does not
	 * parse.
	 */
	private View checkInButtonLayout;
	/**
	 * Its visibility follows the phone capability reported to onPhoneCapabilitiesChanged.
	 */
	private View callSupportButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Logs one screen-opened analytics event tagged with the flight type on each onCreate,
		// including when the activity is re-created.
		FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_FLIGHT);
	}
	
	@Override
	protected void parseSegment() {
		// The cast requires the launching code to have stored a FlightSegment under
		// INTENT_EXTRA_KEY_SEGMENT.
		flightSegment = (FlightSegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
	}

	@Override
	protected void initSegmentViews() {
		// The layout must be set before any findViewById below, because those lookups search this
		// content view.
		setContentView(R.layout.flight_segment_screen);
		
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// Navigation bar buttons
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

		// Status icon
		statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);
		
		departureNameTextView = (TextView) findViewById(R.id.departure_text);
		arrivalNameTextView = (TextView) findViewById(R.id.arrival_text);
		flightInfoTextView = (TextView) findViewById(R.id.flight_info_text);
		
		// "Origin" box
		departureCodeTextView = (TextView) findViewById(R.id.departure_code_text);
		departureTimeTextView = (TextView) findViewById(R.id.departure_time_text);
		departureDateTextView = (TextView) findViewById(R.id.departure_date_text);
		departureTerminalTextView = (TextView) findViewById(R.id.departure_terminal_text);
			
		// "Destination" box
		arrivalCodeTextView = (TextView) findViewById(R.id.arrival_code_text);
		arrivalTimeTextView = (TextView) findViewById(R.id.arrival_time_text);
		arrivalDateTextView = (TextView) findViewById(R.id.arrival_date_text);
		arrivalTerminalTextView = (TextView) findViewById(R.id.arrival_terminal_text);
			
		// "Journey details" box
		classNameTextView = (TextView) findViewById(R.id.class_name_text);
		seatNumberTextView = (TextView) findViewById(R.id.seat_number_text);
		seatIconImageView = (ImageView) findViewById(R.id.seat_icon_image);
		baggageInfoTextView = (TextView) findViewById(R.id.baggage_info_text);
		baggageIconImageView = (ImageView) findViewById(R.id.baggage_icon_image);
			
		// "Travellers" box
		reservationNumberTextView = (TextView) findViewById(R.id.booking_reference_text);
		
		// Check-in button
		checkInButtonLayout = findViewById(R.id.segment_details_cell_bottom_right_layout);
		checkInButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Put the airlines/agencies booking reference into the clipboard so that the user can paste it
				CommonUtilities.showToast(FlightSegmentScreen.this, getString(R.string.flight_segment_check_in_notification));

				// This runs before the browser starts, so the booking reference is already on the
				// clipboard when the check-in page loads.
				clipboardManager.setText(flightSegment.getAirlinesBookingReference());
				
				// Open the check-in URL in an in-app browser
				Intent inAppBrowserScreenIntent = new Intent(FlightSegmentScreen.this, InAppBrowserScreen.class);
				inAppBrowserScreenIntent.putExtra(InAppBrowserScreen.INTENT_EXTRA_KEY_URL, flightSegment.getCheckInUrl());
				startActivity(inAppBrowserScreenIntent);
				
				// Called right after startActivity so it applies to that transition: the browser
				// slides up from the bottom while this screen holds still.
				overridePendingTransition(R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
				
			}
			
		});
		callSupportButton = findViewById(R.id.call_button);
		callSupportButton.setOnClickListener(this);
	}
	
	@Override
	protected void fillSegmentViews() {
		// SegmentUtilities maps the segment's status code to the header icon.
		SegmentUtilities.setStatusIcon(statusIconImageView, flightSegment.getStatusCode());
		
		departureNameTextView.setText(flightSegment.getDepartureName());
		arrivalNameTextView.setText(flightSegment.getArrivalName());
		// Joins the airline name and the flight number with a single space into one line of text.
		flightInfoTextView.setText(StringUtilities.concatenate(" ", true, flightSegment.getAirlineName(), flightSegment.getFlightNumber()));
		
		departureCodeTextView.setText(flightSegment.getDepartureCode());
		Date departureDate = flightSegment.getDepartureDate();
		// When a date is null, the time and date views keep whatever text the layout gave them.
		if (departureDate != null) {
			departureTimeTextView.setText(DateTimeUtilities.getInstance().formatDisplayTime(departureDate));
			departureDateTextView.setText(DateTimeUtilities.getInstance().formatSegmentDetailsDisplayDate(departureDate));
		}
		
		String departureTerminal = flightSegment.getDepartureTerminal();
		// An empty terminal leaves the view untouched; otherwise the terminal value fills the
		// terminal format string.
		if (departureTerminal.length() != 0)
			departureTerminalTextView.setText(String.format(getString(R.string.flight_segment_screen_terminal_text), flightSegment.getDepartureTerminal()));
		
		arrivalCodeTextView.setText(flightSegment.getArrivalCode());
		Date arrivalDate = flightSegment.getArrivalDate();
		if (arrivalDate != null) {
			arrivalTimeTextView.setText(DateTimeUtilities.getInstance().formatDisplayTime(arrivalDate));
			arrivalDateTextView.setText(DateTimeUtilities.getInstance().formatSegmentDetailsDisplayDate(arrivalDate));
		}
		
		String arrivalTerminal = flightSegment.getArrivalTerminal();
		if (arrivalTerminal.length() != 0)
			arrivalTerminalTextView.setText(String.format(getString(R.string.flight_segment_screen_terminal_text), flightSegment.getArrivalTerminal()));
		
		classNameTextView.setText(flightSegment.getClassName());
		
		String seatNumber = flightSegment.getSeat();
		// GONE removes the seat icon and text from the layout entirely, so no blank gap is left;
		// baggage below follows the same rule.
		if (seatNumber.length() == 0) {
			seatIconImageView.setVisibility(View.GONE);
			seatNumberTextView.setVisibility(View.GONE);
		} else {
			seatNumberTextView.setText(seatNumber);
		}
		
		String baggageInfo = flightSegment.getBaggageInfo();
		if (baggageInfo.length() == 0) {
			baggageIconImageView.setVisibility(View.GONE);
			baggageInfoTextView.setVisibility(View.GONE);
		} else {
			baggageInfoTextView.setText(flightSegment.getBaggageInfo());
		}
		
		reservationNumberTextView.setText(flightSegment.getAirlinesBookingReference());
		// SegmentUtilities resizes the reference text to fit, so this call has to come after
		// setText.
		SegmentUtilities.fitReservationNumberText(reservationNumberTextView, true, getResources());
		
		// If the check-in URL is invalid, disable the button for checking in.
		boolean isValidCheckInUrl = false;
		// The URL object is built only as a parse check and then discarded. A null value, or one
		// without a recognised protocol, makes the constructor throw, which leaves the flag false.
		try {
			new URL(flightSegment.getCheckInUrl());
			isValidCheckInUrl = true;
		} catch (Exception e) {
			//bad url
		}
		if (!isValidCheckInUrl) {
			// Both the cell and its label are put in the disabled state. The click listener set in
			// initSegmentViews stays attached.
			checkInButtonLayout.setEnabled(false);
			findViewById(R.id.check_in_label_text).setEnabled(false);
		}
		
	}
	
	@Override
	protected void onPhoneCapabilitiesChanged(boolean isPhoneCapable) {
		// GONE hides the call button and frees its space when the device cannot place calls.
		callSupportButton.setVisibility(isPhoneCapable ? View.VISIBLE : View.GONE);
	}

	
	@Override
	protected void shareSegmentByEmail(StringBuilder messageBody) {
		// The subject format takes three arguments in this order: flight number, departure code,
		// arrival code.
		String emailSubject = String.format(getString(R.string.flight_segment_share_email_subject),
				flightSegment.getFlightNumber(),
				flightSegment.getDepartureCode(),
				flightSegment.getArrivalCode());
		
		String emailBody = String.format(getString(R.string.flight_segment_share_email_body),
				flightSegment.getAirlinesBookingReference(),
				flightSegment.getDepartureName(),
				flightSegment.getArrivalName(),
				flightSegment.getFlightNumber(),
				DateTimeUtilities.getInstance().formatDisplayFullDate(flightSegment.getDepartureDate()),
				DateTimeUtilities.getInstance().formatDisplayFullDate(flightSegment.getArrivalDate()),
				flightSegment.getBaggageInfo());

		// Recipients are passed as null. The body is the caller's messageBody with the flight text
		// appended, so the StringBuilder passed in is modified.
		CommonUtilities.startEmailActivity(FlightSegmentScreen.this, null, emailSubject, messageBody.append(emailBody).toString());
	}

	@Override
	protected void shareSegmentBySMS(StringBuilder messageBody) {
		String smsContent = String.format(getString(R.string.flight_segment_share_sms_body),
				flightSegment.getDepartureCode(),
				flightSegment.getArrivalCode(),
				flightSegment.getFlightNumber(),
				DateTimeUtilities.getInstance().formatDisplayFullDate(flightSegment.getDepartureDate()),
				DateTimeUtilities.getInstance().formatDisplayFullDate(flightSegment.getArrivalDate()),
				flightSegment.getBaggageInfo());

		// As with email, the flight text goes after whatever messageBody already holds.
		CommonUtilities.startSmsActivity(FlightSegmentScreen.this, messageBody.append(smsContent).toString());
	}

}
