/*
 * Lists the flights a booked segment can be moved to, searched around a date and time the user
 * picks. The launching intent is built by createIntent from a Segment and carries the booking
 * reference, the segment tatoo and three epoch-millisecond times, where -1 means absent.
 * parseIntent fills in defaults and clamps the chosen time into the allowed window. Every accepted
 * change of date or time refreshes the labels and starts a new load task, whose callbacks switch
 * between the progress, list and empty views. Picking a flight opens the confirm screen for a
 * result, and a successful confirmation is passed back with RESULT_OK before this screen closes.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.logic.ws.tasks.GetAvailableChangesTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.adapters.ChangeSegmentsListAdapter;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Change segment screen. Shows a selection of flights available for the given segment.
 */
public class ChangeSegmentScreen extends VIADravavoActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Request code that onActivityResult matches for the confirm screen.
     */
    private static final int REQUEST_CONFIRM_SCREEN = 0;
    private static final String EXTRA_BOOKING_REF = "extra_booking_ref";
    private static final String EXTRA_TATOO = "extra_tatoo";
    private static final String EXTRA_DEFAULT_DATE = "extra_default_date";
    private static final String EXTRA_MIN_DATE = "extra_min_date";
    private static final String EXTRA_MAX_DATE = "extra_max_date";

    // offset from departure to default date
    private static final long DEPARTURE_OFFSET = 2 * 3600 * 1000;
    // offset from current date to maximum date
    private static final long MAX_DATE_OFFSET = 365L * 24 * 3600 * 1000;

    private String mBookingRef;
    private String mSegmentTatoo;

    private ListView mListView;
    private ChangeSegmentsListAdapter mAdapter;
    private View mEmptyView;
    private View mProgressView;

    private View mSpinnersLayout;
    private TextView mDateField;
    private TextView mTimeField;

    /**
     * The one place the chosen search time lives: the pickers read it, their callbacks write it,
     * and updateList sends it. Its starting value is replaced in parseIntent.
     */
    private final Calendar mCurrentDateCalendar = DateTimeUtilities.getDefaultCalendar();
    /**
     * Bounds for mCurrentDateCalendar, enforced by keepCurrentDateInBounds after parsing and after
     * every pick.
     */
    private Date mMinDate;
    private Date mMaxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView; if the booking ref or tatoo is missing, the screen finishes
        // with no views bound.
        if (!parseIntent(getIntent())) {
            finish();
        } else {
            setContentView(R.layout.change_segment_screen);

            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);

            mProgressView = findViewById(R.id.progress_layout);
            mEmptyView = findViewById(R.id.empty_text);

            mListView = (ListView) findViewById(R.id.list_view);
            mAdapter = new ChangeSegmentsListAdapter(this);
            mListView.setAdapter(mAdapter);

            mSpinnersLayout = findViewById(R.id.change_segment_screen_spinners_layout);
            mDateField = (TextView) findViewById(R.id.change_segment_screen_date_spinner);
            mTimeField = (TextView) findViewById(R.id.change_segment_screen_time_spinner);
            mDateField.setOnClickListener(this);
            mTimeField.setOnClickListener(this);

            // The first load uses the parsed and clamped time, before the user touches either
            // picker.
            updateFromDateFields();
            updateList();

            // Stays the result when the user backs out without confirming a change.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONFIRM_SCREEN:
                // Only a successful confirmation is forwarded; a cancelled confirm screen leaves
                // this screen open for another pick.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    onBackPressed();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;
            case R.id.change_segment_screen_date_spinner:
                // Opens on the currently chosen day; Calendar.MONTH is zero-based, as
                // DatePickerDialog expects and returns.
                new DatePickerDialog(this, this,
                        mCurrentDateCalendar.get(Calendar.YEAR),
                        mCurrentDateCalendar.get(Calendar.MONTH),
                        mCurrentDateCalendar.get(Calendar.DAY_OF_MONTH)
                ).show();
                break;
            case R.id.change_segment_screen_time_spinner:
                // The final true selects a 24-hour clock.
                new TimePickerDialog(this, this,
                        mCurrentDateCalendar.get(Calendar.HOUR_OF_DAY),
                        mCurrentDateCalendar.get(Calendar.MINUTE),
                        true).show();
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The earlier value lets the reload be skipped when the pick, after clamping, lands on the
        // same instant. For example, picking two days before the minimum twice in a row clamps
        // both to mMinDate, so the second pick loads nothing.
        final long lastDate = mCurrentDateCalendar.getTimeInMillis();
        // Only year, month and day are set; the hour and minute from earlier picks are kept.
        mCurrentDateCalendar.set(year, monthOfYear, dayOfMonth);
        keepCurrentDateInBounds();
        if (lastDate != mCurrentDateCalendar.getTimeInMillis()) {
            updateFromDateFields();
            updateList();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        final long lastDate = mCurrentDateCalendar.getTimeInMillis();
        mCurrentDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCurrentDateCalendar.set(Calendar.MINUTE, minute);
        keepCurrentDateInBounds();
        if (lastDate != mCurrentDateCalendar.getTimeInMillis()) {
            updateFromDateFields();
            updateList();
        }
    }

    /**
     * Clamps to the exact bound, time of day included: with a minimum at 10:00 on some day,
     * choosing 08:00 that day yields 10:00. Values between the bounds are left alone.
     */
    private void keepCurrentDateInBounds(){
        Date currentDate = mCurrentDateCalendar.getTime();
        if (currentDate.before(mMinDate)){
            mCurrentDateCalendar.setTime(mMinDate);
        } else if(currentDate.after(mMaxDate)){
            mCurrentDateCalendar.setTime(mMaxDate);
        }
    }

    private void updateFromDateFields() {
        mDateField.setText(DateTimeUtilities.getInstance().formatDisplayDate(mCurrentDateCalendar.getTime()));
        mTimeField.setText(DateTimeUtilities.getInstance().formatDisplayTime(mCurrentDateCalendar.getTime()));
    }

    /**
     * Each call starts a new request for the booking ref, tatoo and the current calendar time.
     */
    private void updateList() {
        new LoadChangeSegmentsTask()
                .exec(new GetAvailableChangesTask.GetAvailableChangesTaskParams(mBookingRef, mSegmentTatoo,
                        mCurrentDateCalendar.getTime()));

    }

    /**
     * While loading, only the progress view shows and the pickers are hidden; afterwards the
     * pickers return, with the list if the adapter has items and the empty text if it has none.
     */
    private void setInProgress(boolean inProgress) {
        mProgressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        mSpinnersLayout.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        boolean hasItems = !mAdapter.isEmpty();
        mListView.setVisibility(inProgress || !hasItems ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(inProgress || hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the confirm screen for the picked flight with the same booking ref and tatoo; its
     * result returns through onActivityResult under REQUEST_CONFIRM_SCREEN.
     */
    public void onBookingPressed(AvailableChangeSegment segment) {
        Intent confirm = ChangeSegmentConfirmScreen.createIntent(this, mBookingRef, mSegmentTatoo, segment);
        startActivityForResult(confirm, REQUEST_CONFIRM_SCREEN);
        overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    private boolean parseIntent(Intent intent) {
        mBookingRef = intent.getStringExtra(EXTRA_BOOKING_REF);
        mSegmentTatoo = intent.getStringExtra(EXTRA_TATOO);
        // -1 marks an absent time, matching what createIntent writes for a null date.
        final long defaultDateTime = intent.getLongExtra(EXTRA_DEFAULT_DATE, -1);
        final long minDateTime = intent.getLongExtra(EXTRA_MIN_DATE, -1);
        final long maxDateTime = intent.getLongExtra(EXTRA_MAX_DATE, -1);

        // A missing default or minimum falls back to now. A missing maximum becomes now plus
        // MAX_DATE_OFFSET, 365 days or 31,536,000,000 ms, a value too large for int and hence
        // written with 365L.
        mCurrentDateCalendar.setTimeInMillis(defaultDateTime == -1 ? System.currentTimeMillis() : defaultDateTime);
        mMinDate = minDateTime == -1 ? new Date() : new Date(minDateTime);
        // setting a default max date in case we don't have one.
        mMaxDate = maxDateTime == -1 ? new Date(System.currentTimeMillis() + MAX_DATE_OFFSET) : new Date(maxDateTime);

        // Clamping also applies on entry: a departure one hour after the minimum gives a default
        // two hours earlier, an hour below the minimum, which is raised to the minimum.
        keepCurrentDateInBounds();

        // Missing times never fail parsing; only the two strings are required.
        return mBookingRef != null && mSegmentTatoo != null;
    }

    public static Intent createIntent(Context context, String bookingRef, Segment s) {
        return createIntent(context, bookingRef, s.getTatoo(), s.getDepartureDate(), s.getAvailabilityFrom(),
                s.getAvailabilityTo());
    }

    private static Intent createIntent(Context context, String bookingRef,
                                       String tatoo, Date departureDate, Date minDate, Date maxDate) {
        Intent intent = new Intent(context, ChangeSegmentScreen.class);
        intent.putExtra(EXTRA_BOOKING_REF, bookingRef);
        intent.putExtra(EXTRA_TATOO, tatoo);
        // The search starts DEPARTURE_OFFSET, two hours or 7,200,000 ms, before the current
        // departure, so a 14:00 departure gives a 12:00 default.
        intent.putExtra(EXTRA_DEFAULT_DATE, departureDate == null ? -1 : departureDate.getTime() - DEPARTURE_OFFSET);
        intent.putExtra(EXTRA_MIN_DATE, minDate == null ? -1 : minDate.getTime());
        intent.putExtra(EXTRA_MAX_DATE, maxDate != null ? maxDate.getTime() : -1);
        return intent;
    }

    /**
     * Loads changes for the currently selected date.
     */
    private class LoadChangeSegmentsTask extends GetAvailableChangesTask {
        @Override
        protected void onPreExecute() {
            ChangeSegmentScreen.this.setInProgress(true);
        }

        @Override
        protected void onPostExecute(GetAvailableChangesTaskResult result) {
            // On a failed check the adapter keeps its earlier items, so the previous list or empty
            // text comes back.
            if (Response.check(result, ChangeSegmentScreen.this)) {
                mAdapter.setItemsList(result.changeSegments);
            }
            ChangeSegmentScreen.this.setInProgress(false);
        }

        @Override
        protected void onCancelled() {
            // A cancelled load still returns the screen to its idle views.
            ChangeSegmentScreen.this.setInProgress(false);
        }
    }
}
