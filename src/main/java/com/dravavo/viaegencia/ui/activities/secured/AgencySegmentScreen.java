/*
 * Shows an agency segment's office name, address, phone and code, and lets the user call the
 * office after confirming. It overrides SegmentScreenActivity hooks: parseSegment reads the
 * segment from the intent, initSegmentViews inflates the layout, wires clicks and builds the
 * confirmation dialog, and fillSegmentViews copies the segment's fields into the views.
 * fillSegmentViews and the dialog listener read agencySegment, and onPhoneCapabilitiesChanged uses
 * the views, so parseSegment and initSegmentViews must have run first. Email and SMS sharing do
 * nothing for this segment type.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;

public class AgencySegmentScreen extends SegmentScreenActivity {

	private View callSupportButton;
	
	private TextView agencyNameTextView;
	private TextView agencyAddressTextView;
	private TextView reservationNumberTextView;
	
	private ViewGroup agencyPhoneButtonLayout;
	private TextView agencyPhoneTextView;
	
	private AlertDialog callAgencyConfirmationDialog;

	private AgencySegment agencySegment;
	
	/**
	 * One listener serves both dialog buttons; only the positive button starts a call, and the
	 * negative one just lets the dialog close.
	 */
	private DialogInterface.OnClickListener callAgencyConfirmationDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (AlertDialog.BUTTON_POSITIVE == whichButton) {
				CommonUtilities.startCallActivity(AgencySegmentScreen.this, agencySegment.getOfficePhone());
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_AGENCY);
	}

	@Override
	protected void parseSegment() {
		agencySegment = (AgencySegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
	}

	@Override
	protected void initSegmentViews() {
		setContentView(R.layout.agency_segment_screen);
		
		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
		
		agencyNameTextView = (TextView) findViewById(R.id.agency_name_text);
		agencyAddressTextView = (TextView) findViewById(R.id.agency_address_text);
		reservationNumberTextView = (TextView) findViewById(R.id.booking_reference_text);
		
		agencyPhoneButtonLayout = (ViewGroup) findViewById(R.id.call_agency_button);
		agencyPhoneTextView = (TextView) findViewById(R.id.phone_number_text);
		
		// The dialog is read when the row is clicked, so building it further down in this method
		// is enough; show is skipped while it is already visible, so repeated taps do not stack
		// calls.
		agencyPhoneButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!callAgencyConfirmationDialog.isShowing()) {
					callAgencyConfirmationDialog.show();
				}
			}
		});
		
		callSupportButton = findViewById(R.id.call_button);
		callSupportButton.setOnClickListener(this);
		
		callAgencyConfirmationDialog = new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(R.string.call_support_dialog_message)
				.setPositiveButton(R.string.button_ok, callAgencyConfirmationDialogListener)
				.setNegativeButton(R.string.button_cancel, callAgencyConfirmationDialogListener)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.create();
	}

	@Override
	protected void fillSegmentViews() {
		agencyNameTextView.setText(agencySegment.getOfficeName());
		agencyAddressTextView.setText(agencySegment.getOfficeAddressLines());
		agencyPhoneTextView.setText(agencySegment.getOfficePhone());
		// The reservation-number field shows the office code rather than a booking reference.
		reservationNumberTextView.setText(agencySegment.getOfficeAmadeusCode());
	}
	
	@Override
	protected void shareSegmentByEmail(StringBuilder messageBodyBuilder) {
		// agency segment is not shared
	}

	@Override
	protected void shareSegmentBySMS(StringBuilder messageBodyBuilder) {
		// agency segment is not shared
	}

	@Override
	protected void onPhoneCapabilitiesChanged(boolean canPhone) {
		// Without phone capability the phone row stays visible but disabled, while the support
		// button is removed from the layout.
		agencyPhoneButtonLayout.setEnabled(canPhone);
		agencyPhoneTextView.setEnabled(canPhone);
		callSupportButton.setVisibility(canPhone ? View.VISIBLE : View.GONE);
	}
}
