/*
 * Shows a train segment read from the launching intent, with stations, train number, departure and
 * arrival times and dates, class, booking reference and price. It also shares the segment by email
 * or SMS. Its overrides fill in SegmentScreenActivity's hooks: parseSegment stores the segment,
 * initSegmentViews inflates the layout and finds the views, and fillSegmentViews and the share
 * methods read both. Departure and arrival time and date views are written only when the matching
 * Date is non-null.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.utils.CommonUtilities;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.util.Date;

public class TrainSegmentScreen extends SegmentScreenActivity {

  /**
   * Set by parseSegment; every other method reads it.
   */
  private TrainSegment trainSegment;
  private ImageView statusIconImageView;
  private TextView departureNameTextView;
  private TextView arrivalNameTextView;
  private TextView trainNumberTextView;
  private TextView departureTimeTextView;
  private TextView departureDateTextView;
  private TextView arrivalTimeTextView;
  private TextView arrivalDateTextView;
  private TextView classNameTextView;
  private TextView reservationNumberTextView;
  private TextView priceTextView;
  private TextView priceCurrencyTextView;
  /**
   * Support call button; both it and the two navigation bar buttons are routed to the inherited
   * click handler through this.
   */
  private View callSupportButton;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SCREEN_OPENED, FlurryHelper.PARAM_TYPE, FlurryHelper.VALUE_TYPE_TRAIN);
  }

  @Override
  protected void parseSegment() {
    // The extra must be a TrainSegment; the cast throws on any other segment type.
    trainSegment = (TrainSegment) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_SEGMENT);
  }

  @Override
  protected void initSegmentViews() {
    setContentView(R.layout.train_segment_screen);
    findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
    findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
    statusIconImageView = (ImageView) findViewById(R.id.segment_status_icon_image);
    departureNameTextView = (TextView) findViewById(R.id.departure_text);
    arrivalNameTextView = (TextView) findViewById(R.id.arrival_text);

    trainNumberTextView = (TextView) findViewById(R.id.train_number_text);
    departureTimeTextView = (TextView) findViewById(R.id.departure_time_text);
    departureDateTextView = (TextView) findViewById(R.id.departure_date_text);
    arrivalTimeTextView = (TextView) findViewById(R.id.arrival_time_text);
    arrivalDateTextView = (TextView) findViewById(R.id.arrival_date_text);

    classNameTextView = (TextView) findViewById(R.id.class_name_text);
    reservationNumberTextView = (TextView) findViewById(R.id.booking_reference_text);
    priceTextView = (TextView) findViewById(R.id.price_text);
    priceCurrencyTextView = (TextView) findViewById(R.id.price_currency_text);

    callSupportButton = findViewById(R.id.call_button);
    callSupportButton.setOnClickListener(this);
  }

  @Override
  protected void fillSegmentViews() {
    SegmentUtilities.setStatusIcon(statusIconImageView, trainSegment.getStatusCode());
    departureNameTextView.setText(trainSegment.getDepartureLocationName());
    arrivalNameTextView.setText(trainSegment.getArrivalLocationName());

    // Inserts the train number into the label's format string before it is shown.
    final String trainNumberString = String.format(getString(R.string.train_nubmer_label), trainSegment.getTrainNumber());
    trainNumberTextView.setText(trainNumberString);

    final Date departureDate = trainSegment.getDepartureDate();
    // A null departure date leaves both the time and date views as the layout defines them.
    if (null != departureDate) {
      departureTimeTextView.setText(DateTimeUtilities.getInstance().formatDisplayTime(departureDate));
      departureDateTextView.setText(DateTimeUtilities.getInstance().formatSegmentDetailsDisplayDate(departureDate));
    }

    final Date arrivalDate = trainSegment.getArrivalDate();
    // Same rule for arrival: both views are set together or neither is.
    if (null != arrivalDate) {
      arrivalTimeTextView.setText(DateTimeUtilities.getInstance().formatDisplayTime(arrivalDate));
      arrivalDateTextView.setText(DateTimeUtilities.getInstance().formatSegmentDetailsDisplayDate(arrivalDate));
    }

    classNameTextView.setText(trainSegment.getClassName());
    reservationNumberTextView.setText(trainSegment.getRailBookingReference());
    // Called after the booking reference is set, so the fitting works on the final text.
    SegmentUtilities.fitReservationNumberText(reservationNumberTextView, true, getResources());
    // Price and currency are shown in separate views, each as given by the segment.
    priceTextView.setText(trainSegment.getTotalPrice());
    priceCurrencyTextView.setText(trainSegment.getPriceCurrency());
  }

  /**
   * Only the support button depends on phone capabilities; this screen has no direct-dial number
   * of its own.
   */
  @Override
  protected void onPhoneCapabilitiesChanged(final boolean enabled) {
    callSupportButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void shareSegmentByEmail(final StringBuilder messageBodyBuilder) {
    // Subject holds the train number and both stations, without dates.
    final String shareEmailSubject = String.format(getString(R.string.train_segment_share_email_subject),
        trainSegment.getTrainNumber(), trainSegment.getDepartureLocationName(), trainSegment.getArrivalLocationName());
    // Argument order must match the body string: reference, train number, departure station and
    // date, arrival station and date, duration, price, currency.
    final String shareEmailContent = String.format(getString(R.string.train_segment_share_email_body),
        trainSegment.getRailBookingReference(), trainSegment.getTrainNumber(), trainSegment.getDepartureLocationName(),
        DateTimeUtilities.getInstance().formatDisplayFullDate(trainSegment.getDepartureDate()), trainSegment.getArrivalLocationName(),
        DateTimeUtilities.getInstance().formatDisplayFullDate(trainSegment.getArrivalDate()), trainSegment.getTravelDuration(),
        trainSegment.getTotalPrice(), trainSegment.getPriceCurrency());
    // The body is appended to the caller's builder after whatever it already holds.
    CommonUtilities.startEmailActivity(this, null, shareEmailSubject, messageBodyBuilder.append(shareEmailContent).toString());
  }

  @Override
  protected void shareSegmentBySMS(final StringBuilder messageBodyBuilder) {
    // Unlike the email body, the SMS leaves out the booking reference and the travel duration.
    final String shareSmsContent = String.format(getString(R.string.train_segment_share_sms_body), trainSegment.getTrainNumber(),
        trainSegment.getDepartureLocationName(), DateTimeUtilities.getInstance().formatDisplayFullDate(trainSegment.getDepartureDate()),
        trainSegment.getArrivalLocationName(), DateTimeUtilities.getInstance().formatDisplayFullDate(trainSegment.getArrivalDate()),
        trainSegment.getTotalPrice(), trainSegment.getPriceCurrency());
    CommonUtilities.startSmsActivity(this, messageBodyBuilder.append(shareSmsContent).toString());
  }

}
