/*
 * Shows one taxi segment read from the launching intent and lets the user call the taxi company or
 * share the booking by email or SMS. Its overrides fill in SegmentScreenActivity's hooks:
 * parseSegment reads the segment, initSegmentViews inflates the layout and finds the views, and
 * fillSegmentViews, the phone-capability handler and both share methods then read those fields.
 * Tapping the phone layout opens a confirmation dialog built in initSegmentViews, and its OK
 * button starts a call to the company number.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;

public class TaxiSegmentScreen extends SegmentScreenActivity {

  private TaxiSegment taxiSegment;
  private ImageView statusIconImageView;
  private TextView pickUpLocationNameTextView;
  private TextView pickUpTimeTextView;
  private TextView dropOffLocationNameTextView;
  private TextView phoneNumberTextView;
  private View callSupportButton;
  private ViewGroup phoneButtonLayout;
  /**
   * Built once in initSegmentViews and reused; the click handler checks isShowing, so repeated
   * taps do not stack a second copy.
   */
  private AlertDialog callTaxiConfirmationDialog;
  /**
   * Shared by both dialog buttons; only the positive button acts, and the negative one simply lets
   * the dialog close.
   */
  private DialogInterface.OnClickListener callTaxiConfirmationDialogListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
      if (DialogInterface.BUTTON_POSITIVE == which) {
        // The number is read from the segment at the moment of confirmation.
        CommonUtilities.startCallActivity(TaxiSegmentScreen.this, taxiSegment.getTaxiCompanyPhone());
      }
    }

  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_TAXI);
  }

  @Override
  protected void parseSegment() {
    taxiSegment = (TaxiSegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
  }

  @Override
  protected void initSegmentViews() {
    setContentView(R.layout.taxi_segment_screen);
    findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
    findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
    statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);
    pickUpLocationNameTextView = (TextView) findViewById(R.id.pick_up_location_text);
    pickUpTimeTextView = (TextView) findViewById(R.id.pick_up_time_text);
    dropOffLocationNameTextView = (TextView) findViewById(R.id.arrival_text);
    phoneButtonLayout = (ViewGroup) findViewById(R.id.call_taxi_button);
    phoneNumberTextView = (TextView) findViewById(R.id.phone_number_text);
    phoneButtonLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // The dialog is assigned further down in initSegmentViews; a click can only run after the
        // method has returned and the field is set.
        if (!callTaxiConfirmationDialog.isShowing()) {
          callTaxiConfirmationDialog.show();
        }
      }

    });
    callSupportButton = findViewById(R.id.call_button);
    callSupportButton.setOnClickListener(this);
    // The message comes from call_support_dialog_message, and both buttons report to the shared
    // listener above.
    callTaxiConfirmationDialog = new AlertDialog.Builder(this)
        .setTitle("")
        .setMessage(R.string.call_support_dialog_message)
        .setPositiveButton(R.string.button_ok, callTaxiConfirmationDialogListener)
        .setNegativeButton(R.string.button_cancel, callTaxiConfirmationDialogListener)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .create();
  }

  @Override
  protected void fillSegmentViews() {
    // SegmentUtilities picks the status icon from the segment's status code.
    SegmentUtilities.setStatusIcon(statusIconImageView, taxiSegment.getStatusCode());
    pickUpLocationNameTextView.setText(taxiSegment.getPickUpLocationName());
    pickUpTimeTextView.setText(taxiSegment.getPickUpTime());
    dropOffLocationNameTextView.setText(taxiSegment.getDropOffLocationName());
    phoneNumberTextView.setText(taxiSegment.getTaxiCompanyPhone());
  }

  /**
   * Without phone capabilities, the taxi phone layout and number text are disabled and the support
   * call button is removed from the layout.
   */
  @Override
  protected void onPhoneCapabilitiesChanged(final boolean enabled) {
    phoneButtonLayout.setEnabled(enabled);
    callSupportButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    phoneNumberTextView.setEnabled(enabled);
  }

  @Override
  protected void shareSegmentByEmail(final StringBuilder messageBodyBuilder) {
    // The same formatted pick-up date is used in both the subject and the body.
    final DateTimeUtilities dateFormatter = DateTimeUtilities.getInstance();
    final String shareEmailSubject = String.format(
        getString(R.string.taxi_segment_share_email_subject), dateFormatter.formatDisplayFullDate(taxiSegment.getPickUpDate()));
    // The arguments must follow the body string's placeholder order: pick-up place, pick-up date,
    // drop-off place, company phone.
    final String shareEmailContent = String.format(getString(R.string.taxi_segment_share_email_body),
        taxiSegment.getPickUpLocationName(), dateFormatter.formatDisplayFullDate(taxiSegment.getPickUpDate()),
        taxiSegment.getDropOffLocationName(), taxiSegment.getTaxiCompanyPhone());
    // The content is appended to the builder the caller passes in, so anything it already holds
    // comes first.
    CommonUtilities.startEmailActivity(this, null, shareEmailSubject, messageBodyBuilder.append(shareEmailContent).toString());
  }

  @Override
  protected void shareSegmentBySMS(final StringBuilder messageBodyBuilder) {
    // Uses the same four values as the email body but has no subject.
    final String shareSmsContent = String.format(getString(R.string.taxi_segment_share_sms_body),
        taxiSegment.getPickUpLocationName(), DateTimeUtilities.getInstance().formatDisplayFullDate(taxiSegment.getPickUpDate()),
        taxiSegment.getDropOffLocationName(), taxiSegment.getTaxiCompanyPhone());
    CommonUtilities.startSmsActivity(this, messageBodyBuilder.append(shareSmsContent).toString());
  }

}
