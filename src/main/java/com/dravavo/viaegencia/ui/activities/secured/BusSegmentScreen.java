/*
 * Shows a bus segment's status icon, departure place, departure time and date, and arrival place,
 * and builds share messages for email and SMS. It overrides SegmentScreenActivity hooks:
 * parseSegment loads busSegment from the intent, initSegmentViews inflates and binds the views,
 * and fillSegmentViews fills them. parseSegment must therefore run before filling or sharing. Both
 * share methods format string resources with the departure and arrival names and the full
 * departure date, then append the result to the builder they are given.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.util.Date;

public class BusSegmentScreen extends SegmentScreenActivity {

	private ImageView statusIconImageView;
	
	private TextView departureNameTextView;
	private TextView departureTimeTextView;
	private TextView departureDateTextView;
	private TextView arrivalNameTextView;
	
	private View callSupportButton;
	
	private BusSegment busSegment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_BUS);
	}
	
	@Override
	protected void parseSegment() {
		busSegment = (BusSegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
	}

	@Override
	protected void initSegmentViews() {
		setContentView(R.layout.bus_segment_screen);
		
		// Both navigation buttons and the call button are routed to this activity's own onClick.
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
		
		statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);
		
		departureNameTextView = (TextView) findViewById(R.id.departure_text);
		departureTimeTextView = (TextView) findViewById(R.id.departure_time_text);
		departureDateTextView = (TextView) findViewById(R.id.departure_date_text);
		arrivalNameTextView = (TextView) findViewById(R.id.arrival_text);
		
		callSupportButton = findViewById(R.id.call_button);
		callSupportButton.setOnClickListener(this);
	}

	@Override
	protected void fillSegmentViews() {
		SegmentUtilities.setStatusIcon(statusIconImageView, busSegment.getStatusCode());
		
		departureNameTextView.setText(busSegment.getDepartureName());

		Date departureDate = busSegment.getDepartureDate();

		// With no departure date, the time and date views keep whatever text the layout gives
		// them.
		if (departureDate != null) {
			departureTimeTextView.setText(DateTimeUtilities.getInstance().formatDisplayTime(departureDate));
			departureDateTextView.setText(DateTimeUtilities.getInstance().formatDisplayDate(departureDate));
		}
		
		arrivalNameTextView.setText(busSegment.getArrivalName());
	}
	
	@Override
	protected void shareSegmentByEmail(StringBuilder messageBodyBuilder) {
		// Subject placeholders take the departure then arrival name; body placeholders take
		// departure, arrival, then the full departure date.
		String bookingEmailSubject = String.format(getString(R.string.bus_segment_share_email_subject),
				busSegment.getDepartureName(), busSegment.getArrivalName());
		String bookingEmailContent = String.format(getString(R.string.bus_segment_share_email_body),
				busSegment.getDepartureName(),
				busSegment.getArrivalName(),
				DateTimeUtilities.getInstance().formatDisplayFullDate(busSegment.getDepartureDate()));
		
		// Recipient is passed as null; whatever text the caller already put in the builder comes
		// before the segment content.
		CommonUtilities.startEmailActivity(this, null, bookingEmailSubject,
				messageBodyBuilder.append(bookingEmailContent).toString());
	}
	
	@Override
	protected void shareSegmentBySMS(StringBuilder messageBodyBuilder) {
		String bookingSmsContent = String.format(getString(R.string.bus_segment_share_sms_body),
				busSegment.getDepartureName(),
				busSegment.getArrivalName(),
				DateTimeUtilities.getInstance().formatDisplayFullDate(busSegment.getDepartureDate()));

		// The SMS body is the caller's builder text followed by the formatted segment content.
		CommonUtilities.startSmsActivity(this,
				messageBodyBuilder.append(bookingSmsContent).toString());
	}

	@Override
	protected void onPhoneCapabilitiesChanged(boolean canPhone) {
		// Without phone capability the support button is removed from the layout rather than just
		// disabled.
		callSupportButton.setVisibility(canPhone ? View.VISIBLE : View.GONE);
	}
}
