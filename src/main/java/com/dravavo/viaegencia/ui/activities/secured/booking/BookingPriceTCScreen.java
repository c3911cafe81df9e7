/*
 * Shows the fare rules text for one selected price of a departure flight group and an optional
 * return group. open passes the groups and the price as Serializable intent extras. onCreate reads
 * them, fails fast if the departure group or the price is missing, shows the price description and
 * starts LoadFareRulesTask. The task builds the departure and return segment lists and fetches the
 * rule parts from the web service in the background. On success it joins the parts into one HTML
 * text, and a progress view is shown while the task runs.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.utils.InstanceState;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingPriceTCScreen extends AbstractBookingScreen implements View.OnClickListener {

    /**
     * Intent extra keys shared by open and parseIntent.
     */
    private static final String INTENT_EXTRA_KEY_FLIGHT_GROUP_DEP = "flight_group_departure";
    private static final String INTENT_EXTRA_KEY_FLIGHT_GROUP_RET = "flight_group_return";
    private static final String INTENT_EXTRA_KEY_PRICE = "flight_price";

    @InstanceState("flight_group_dep")
    private BookingFlightGroup mDepartureFlightGroup;
    @InstanceState("flight_group_ret")
    private BookingFlightGroup mReturnFlightGroup;
    @InstanceState("flight_price")
    private BookingFlightPrice mFlightPrice;

    /**
     * Views are looked up once in onCreate and later used by the task's callbacks.
     */
    private View mProgressView;
    private TextView mContentTextView;
    private TextView mPriceNameTextView;

    /* ------------------------------------------------------------------------------------------ */

    public static void open(final Activity context, final BookingFlightGroup departureFlightGroup,
                            final BookingFlightGroup returnFlightGroup,
                            final BookingFlightPrice price) {
        final Intent startIntent = new Intent(context, BookingPriceTCScreen.class);
        startIntent.putExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP_DEP, departureFlightGroup);
        startIntent.putExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP_RET, returnFlightGroup);
        startIntent.putExtra(INTENT_EXTRA_KEY_PRICE, price);
        NavigationHelper.startActivity(context, startIntent,
                R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so a bad intent throws before any layout is built.
        parseIntent(getIntent());

        setContentView(R.layout.booking_terms_conditions_screen);
        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
        mProgressView = findViewById(R.id.progress_layout);
        mContentTextView = (TextView) findViewById(R.id.text_content);
        mPriceNameTextView = (TextView) findViewById(R.id.text_price_name);

        updatePriceName();

        loadFareRules();
    }

    private void parseIntent(final Intent intent) {
        // The return group is not checked; when it is null, the task leaves the return segments
        // null.
        mDepartureFlightGroup = (BookingFlightGroup)
                intent.getSerializableExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP_DEP);

        mReturnFlightGroup = (BookingFlightGroup)
                intent.getSerializableExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP_RET);

        mFlightPrice = (BookingFlightPrice)
                intent.getSerializableExtra(INTENT_EXTRA_KEY_PRICE);

        // A missing departure group or price throws and ends the activity, because updatePriceName
        // and the task both dereference them.
        if (mDepartureFlightGroup == null) {
            throw new RuntimeException("Null flight group object passed to intent!");
        }
        if (mFlightPrice == null) {
            throw new RuntimeException("Null price object passed to intent!");
        }
    }

    private void loadFareRules() {
        new LoadFareRulesTask(this, mFlightPrice, mDepartureFlightGroup, mReturnFlightGroup).exec();
    }

    private void updatePriceName() {
        mPriceNameTextView.setText(mFlightPrice.getDescription());
    }

    /**
     * A null array leaves the current text unchanged. Otherwise null parts are skipped and the
     * rest are joined in order, then rendered as HTML: {"<b>A</b>", null, "B"} becomes
     * "<b>A</b>B", with A shown in bold.
     */
    private void updateContentText(final String[] strings) {
        if (strings != null) {
            final StringBuilder stringBuilder = new StringBuilder();
            for (final String part : strings) {
                if (part != null) {
                    stringBuilder.append(part);
                }
            }
            mContentTextView.setText(Html.fromHtml(stringBuilder.toString()));
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this,
                R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;
        }
    }

    /* ############################################################################################ */

    private static class LoadFareRulesTask extends AbstractBookingTask<BookingPriceTCScreen> {

        private final BookingFlightPrice mFlightPrice;
        private final Directional<BookingFlightSegment[]> mSegments;
        private String[] mFareRules;

        public LoadFareRulesTask(final BookingPriceTCScreen screen, final BookingFlightPrice price,
                                 final BookingFlightGroup departureFlightGroup,
                                 final BookingFlightGroup returnFlightGroup) {
            super(screen);
            mFlightPrice = price;
            // With no return group, the return side stays null and the request carries departure
            // segments only.
            mSegments = new Directional<BookingFlightSegment[]>();
            mSegments.setDeparture(departureFlightGroup == null
                    ? null : departureFlightGroup.getFlight().getSegments());
            mSegments.setReturn(returnFlightGroup == null
                    ? null : returnFlightGroup.getFlight().getSegments());
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            // Runs off the UI thread; the result is applied to the screen only in onSuccess.
            mFareRules = WsRequests.getBookingFareRule(mFlightPrice, mSegments);
        }

        @Override
        protected void onSuccess(final BookingPriceTCScreen screen) {
            super.onSuccess(screen);
            screen.updateContentText(mFareRules);
        }

        @Override
        protected void onPreExecute(final BookingPriceTCScreen screen) {
            super.onPreExecute(screen);
            // Shown at the start and hidden in onTaskEnded whatever the outcome; the content text
            // is set only on success.
            screen.mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onTaskEnded(final BookingPriceTCScreen screen) {
            super.onTaskEnded(screen);
            screen.mProgressView.setVisibility(View.GONE);
        }

    }

}
