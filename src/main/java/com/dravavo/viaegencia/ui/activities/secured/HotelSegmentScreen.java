/*
 * Shows one hotel stay handed in through the launching intent, with a map button, a support call
 * button, and email or SMS sharing. parseSegment reads the segment, initSegmentViews inflates the
 * layout, binds the views and builds the map intent from the full hotel address, and
 * fillSegmentViews writes the values. initSegmentViews already reads the segment, so parseSegment
 * must run before it. The map button's enabled state is set twice: first from whether the map
 * intent is available, then turned off again in fillSegmentViews when the address is empty.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.util.Date;

public class HotelSegmentScreen extends SegmentScreenActivity {
	/**
	 * Set only by parseSegment; both initSegmentViews and fillSegmentViews dereference it.
	 */
	private HotelSegment hotelSegment;
	
	// UI elements
	private ImageView statusIconImageView;

	private TextView hotelNameTextView;
	private TextView departureNameTextView;
	private TextView hotelAddressTextView;
	
	private TextView checkInDateTextView;
	private TextView checkOutDateTextView;
	private TextView roomDescriptionTextView;
	private TextView priceTextView;
	private TextView priceCurrencyTextView;
	
	private TextView reservationNumberTextView;

	/**
	 * The tappable map cell, paired with mapLabelView so both can be disabled together.
	 */
	private View mapButtonLayout;
	private View mapLabelView;
	private View callSupportButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_HOTEL);
	}
	
	@Override
	protected void parseSegment() {
		// The cast requires the launching code to have stored a HotelSegment under
		// INTENT_EXTRA_KEY_SEGMENT.
		hotelSegment = (HotelSegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
	}
	
	@Override
	protected void initSegmentViews() {
		// The layout must be set before the findViewById lookups below.
		setContentView(R.layout.hotel_segment_screen);

		// Navigation bar buttons
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
		
		// Status icon
		statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);

		hotelNameTextView = (TextView) findViewById(R.id.hotel_name_text);
		departureNameTextView = (TextView) findViewById(R.id.departure_text);
		hotelAddressTextView = (TextView) findViewById(R.id.hotel_address_text);
		
		// "Stay details" box
		checkInDateTextView = (TextView) findViewById(R.id.check_in_date_text);
		checkOutDateTextView = (TextView) findViewById(R.id.check_out_date_text);
		roomDescriptionTextView = (TextView) findViewById(R.id.room_description_text);
		priceTextView = (TextView) findViewById(R.id.price_text);
		priceCurrencyTextView = (TextView) findViewById(R.id.price_currency_text);
		
		// "Travellers" box
		reservationNumberTextView = (TextView) findViewById(R.id.booking_reference_text);
		
		// Map button
		mapButtonLayout = findViewById(R.id.segment_details_cell_bottom_right_layout);
		mapLabelView = findViewById(R.id.map_label_text);
		
		// The full address goes after q= unchanged, so an address A gives the URI geo:0,0?q=A. A
		// geo query of this form asks a map app to search for the text rather than show the
		// coordinates.
		String googleMapsIntentDataUri = String.format("geo:0,0?q=%s", hotelSegment.getFullHotelAddress());
		// Declared final so the anonymous click listener below can capture this same intent.
		final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapsIntentDataUri));
		boolean mapEnabled = CommonUtilities.isIntentAvailable(HotelSegmentScreen.this, mapIntent);
		
		// This sets only the initial state; fillSegmentViews runs later and can still disable the
		// button, so its check wins.
		mapButtonLayout.setEnabled(mapEnabled);
		mapButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Reached only while the map cell is enabled, because a disabled view does not
				// receive clicks.
				startActivity(mapIntent);
			}
			
		});
		
		// Call button
		callSupportButton = findViewById(R.id.call_button);
		callSupportButton.setOnClickListener(this);
	}

	@Override
	protected void fillSegmentViews() {
		SegmentUtilities.setStatusIcon(statusIconImageView, hotelSegment.getStatusCode());
		
		hotelNameTextView.setText(hotelSegment.getHotelName());
		departureNameTextView.setText(hotelSegment.getDepartureName());
		hotelAddressTextView.setText(hotelSegment.getFullHotelAddress());

		Date checkInDate = hotelSegment.getCheckInDate();
		Date checkOutDate = hotelSegment.getCheckOutDate();
		// A null check-in or check-out date leaves its view with the layout's text; each date is
		// checked separately.
		if (checkInDate != null)
			checkInDateTextView.setText(DateTimeUtilities.getInstance().formatDisplayDate(checkInDate));
		
		if (checkOutDate != null)
			checkOutDateTextView.setText(DateTimeUtilities.getInstance().formatDisplayDate(checkOutDate));
		
		roomDescriptionTextView.setText(hotelSegment.getRoomDescription());
		priceTextView.setText(hotelSegment.getTotalPrice());
		priceCurrencyTextView.setText(hotelSegment.getPriceCurrency());
		reservationNumberTextView.setText(hotelSegment.getHotelsBookingReference());
		// SegmentUtilities resizes the reference text, so this must follow the setText above.
		SegmentUtilities.fitReservationNumberText(reservationNumberTextView, true, getResources());
		
		// If no address for the hotel exists, disable the button for viewing its location on a map.
		if (hotelSegment.getFullHotelAddress().length() == 0) {
			// Disables both the cell and its label, overriding whatever initSegmentViews decided
			// from intent availability.
			mapButtonLayout.setEnabled(false);
			mapLabelView.setEnabled(false);
		}
	}
	
	@Override
	protected void onPhoneCapabilitiesChanged(boolean isPhoneCapable) {
		// GONE hides the call button and frees its space when the device cannot place calls.
		callSupportButton.setVisibility(isPhoneCapable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void shareSegmentByEmail(StringBuilder messageBody) {
		String emailSubject = String.format(getString(R.string.hotel_segment_share_email_subject), hotelSegment.getHotelName());
		
		DateTimeUtilities dateTimeUtilities = DateTimeUtilities.getInstance();
		// The email body lists the address as getHotelAddressLines, while the SMS below uses
		// getFullHotelAddress; the eight arguments follow the order the format resource expects.
		String emailBody = String.format(getString(R.string.hotel_segment_share_email_body),
				hotelSegment.getHotelsBookingReference(),
				hotelSegment.getHotelName(),
				hotelSegment.getHotelAddressLines(),
				dateTimeUtilities.formatDisplayDate(hotelSegment.getCheckInDate()),
				dateTimeUtilities.formatDisplayDate(hotelSegment.getCheckOutDate()),
				hotelSegment.getRoomDescription(),
				hotelSegment.getTotalPrice(),
				hotelSegment.getPriceCurrency());

		// Recipients are null. The hotel text is appended to the caller's messageBody, which is
		// modified in place.
		CommonUtilities.startEmailActivity(HotelSegmentScreen.this, null, emailSubject, messageBody.append(emailBody).toString());
	}
	
	@Override
	protected void shareSegmentBySMS(StringBuilder messageBody) {
		DateTimeUtilities dateTimeUtilities = DateTimeUtilities.getInstance();
		// Unlike the email, the booking reference is the last SMS argument rather than the first.
		String smsContent = String.format(getString(R.string.hotel_segment_share_sms_body),
				hotelSegment.getHotelName(),
				hotelSegment.getFullHotelAddress(),
				dateTimeUtilities.formatDisplayDate(hotelSegment.getCheckInDate()),
				dateTimeUtilities.formatDisplayDate(hotelSegment.getCheckOutDate()),
				hotelSegment.getTotalPrice(),
				hotelSegment.getPriceCurrency(),
				hotelSegment.getHotelsBookingReference());

		CommonUtilities.startSmsActivity(HotelSegmentScreen.this, messageBody.append(smsContent).toString());
	}

}
