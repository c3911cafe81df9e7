/*
 * Fills in the hooks of SegmentScreenActivity for a rental car booking. parseSegment reads the
 * segment from the intent, initSegmentViews inflates the layout and finds its views, and
 * fillSegmentViews writes the segment into them. The two share hooks format the same data for
 * email or SMS. fillSegmentViews reads fields set by the other two hooks, so it depends on both
 * having run first.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.util.Date;

public class RentalCarSegmentScreen extends SegmentScreenActivity {
	/**
	 * Set by parseSegment; the cast throws if the extra holds another segment type.
	 */
	private RentalCarSegment rentalCarSegment;

	private ImageView statusIconImageView;
	private TextView rentalCarAgencyNameTextView;
	private TextView pickUpLocationNameTextView;
	private TextView pickUpTimeTextView;
	private TextView pickUpDateTextView;
	private TextView dropOffTimeTextView;
	private TextView dropOffDateTextView;
	private TextView carBrandTextView;
	private TextView priceTextView;
	private TextView priceCurrencyTextView;
	private TextView reservationNumberTextView;
	private View callSupportButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logs the open event tagged as a car segment after the base class's onCreate returns.
		FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_CAR);
	}

	@Override
	protected void parseSegment() {
		// Uses the same extra key that ItineraryScreen fills when it opens a detail screen.
		this.rentalCarSegment = (RentalCarSegment) getIntent().getSerializableExtra(
				INTENT_EXTRA_KEY_SEGMENT);
	}

	@Override
	protected void initSegmentViews() {
		// The layout is set in this hook rather than in onCreate, so every findViewById below
		// depends on it running first.
		setContentView(R.layout.rental_car_segment_screen);

		// Both navigation buttons send clicks to this activity.
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);

		this.statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);
		this.rentalCarAgencyNameTextView = (TextView) findViewById(R.id.rental_car_company_name_text);
		this.pickUpLocationNameTextView = (TextView) findViewById(R.id.pick_up_location_text);
		// Pick-up fills the layout's departure views and drop-off fills its arrival views.
		this.pickUpTimeTextView = (TextView) findViewById(R.id.departure_time_text);
		this.pickUpDateTextView = (TextView) findViewById(R.id.departure_date_text);
		this.dropOffTimeTextView = (TextView) findViewById(R.id.arrival_time_text);
		this.dropOffDateTextView = (TextView) findViewById(R.id.arrival_date_text);
		this.carBrandTextView = (TextView) findViewById(R.id.car_brand_text);
		this.priceTextView = (TextView) findViewById(R.id.price_text);
		this.priceCurrencyTextView = (TextView) findViewById(R.id.price_currency_text);
		this.reservationNumberTextView = (TextView) findViewById(R.id.booking_reference_text);

		this.callSupportButton = findViewById(R.id.call_button);
		this.callSupportButton.setOnClickListener(this);
	}

	@Override
	protected void fillSegmentViews() {
		SegmentUtilities.setStatusIcon(this.statusIconImageView,
				this.rentalCarSegment.getStatusCode());
		this.rentalCarAgencyNameTextView.setText(this.rentalCarSegment
				.getRentalCarAgencyName());
		this.pickUpLocationNameTextView.setText(this.rentalCarSegment
				.getPickUpLocationName());

		Date pickUpDate = this.rentalCarSegment.getPickUpDate();
		// A missing date leaves both of its views showing the layout's own text.
		if (null != pickUpDate) {
			this.pickUpTimeTextView
					.setText(DateTimeUtilities.getInstance().formatDisplayTime(
							pickUpDate));
			this.pickUpDateTextView
					.setText(DateTimeUtilities.getInstance().formatDisplayDate(
							pickUpDate));
		}

		Date dropOffDate = this.rentalCarSegment.getDropOffDate();
		if (null != dropOffDate) {
			this.dropOffTimeTextView
					.setText(DateTimeUtilities.getInstance().formatDisplayTime(
							dropOffDate));
			this.dropOffDateTextView
					.setText(DateTimeUtilities.getInstance().formatDisplayDate(
							dropOffDate));
		}

		this.carBrandTextView.setText(this.rentalCarSegment.getVehicleType());
		this.priceTextView.setText(this.rentalCarSegment.getTotalPrice());
		this.priceCurrencyTextView.setText(this.rentalCarSegment.getPriceCurrency());
		this.reservationNumberTextView.setText(this.rentalCarSegment
				.getRentalCarAgencyBookingReference());

		// Runs after the reservation number is set, so it works on the final text.
		SegmentUtilities.fitReservationNumberText(this.reservationNumberTextView, false, getResources());
	}

	@Override
	protected void onPhoneCapabilitiesChanged(boolean canPhoneCalls) {
		this.callSupportButton.setVisibility(canPhoneCalls ? View.VISIBLE : View.GONE);
	}

	/**
	 * Appends the body to whatever the caller already placed in the builder and sends the combined
	 * text with no recipient. The subject uses the agency name and pick-up date. The format
	 * arguments must match the placeholder order in the string resources. Unlike fillSegmentViews,
	 * the dates are not null-checked here.
	 */
	@Override
	protected void shareSegmentByEmail(StringBuilder messageBuilder) {
		DateTimeUtilities dateTimeUtilities = DateTimeUtilities.getInstance();
		
		String emailSubject = String.format(
				getString(R.string.rental_car_segment_share_email_subject),
				this.rentalCarSegment.getRentalCarAgencyName(), dateTimeUtilities
						.formatDisplayDate(this.rentalCarSegment.getPickUpDate()));

		String emailText = String.format(
				getString(R.string.rental_car_segment_share_email_body),
				this.rentalCarSegment.getRentalCarAgencyBookingReference(),
				this.rentalCarSegment.getPickUpLocationName(), dateTimeUtilities
						.formatDisplayFullDate(this.rentalCarSegment.getPickUpDate()),
				dateTimeUtilities.formatDisplayFullDate(this.rentalCarSegment.getDropOffDate()),
				this.rentalCarSegment.getVehicleType(),
				this.rentalCarSegment.getTotalPrice(),
				this.rentalCarSegment.getPriceCurrency());

		messageBuilder.append(emailText);

		CommonUtilities.startEmailActivity(this, null, emailSubject, messageBuilder.toString());
	}

	@Override
	protected void shareSegmentBySMS(StringBuilder messageBuilder) {
		DateTimeUtilities dateTimeUtilities = DateTimeUtilities.getInstance();
		
		String smsText = String.format(
				getString(R.string.rental_car_segment_share_sms_body),
				this.rentalCarSegment.getRentalCarAgencyName(),
				this.rentalCarSegment.getPickUpLocationCode(),
				dateTimeUtilities.formatDisplayFullDate(this.rentalCarSegment.getPickUpDate()),
				dateTimeUtilities.formatDisplayFullDate(this.rentalCarSegment.getDropOffDate()),
				this.rentalCarSegment.getVehicleType(),
				this.rentalCarSegment.getTotalPrice(),
				this.rentalCarSegment.getPriceCurrency());

		messageBuilder.append(smsText);

		CommonUtilities.startSmsActivity(this, messageBuilder.toString());
	}
}
