/*
 * Shows one flight group's segments, header and fare list, and lets the user pick a fare and
 * continue. open() packs the group, an optional default fare, the policy flag and the direction
 * into the intent. onCreate reads them, builds the views, then either starts a background price
 * request or reuses prices kept in instance state. Place names arrive later through events, after
 * onPostCreate starts loading them. Continue writes the group, fare and policy flag into the
 * shared booking data for the departure or return leg, saves, and moves to the next screen.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.logic.ws.tasks.BookingPlacesLoadingTask;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.adapters.BookingPricesListAdapter;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;
import com.dravavo.viaegencia.ui.widgets.booking.BookingFlightsChainLayout;
import com.dravavo.viaegencia.utils.InstanceState;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.List;

public class BookingFlightDetailsScreen extends AbstractBookingScreen
        implements View.OnClickListener, BookingPricesListAdapter.OnPriceSelectedListener {

    private static final String INTENT_EXTRA_IS_RETURN_FLIGHT = "is_return_flight";
    private static final String INTENT_EXTRA_KEY_FLIGHT_GROUP = "flight_group";
    private static final String INTENT_EXTRA_KEY_FLIGHT_PRICE = "flight_price";
    private static final String INTENT_EXTRA_KEY_APPLY_POLICY = "is_apply_policy";

    /**
     * Required: parseIntent throws when the intent lacks it, so later code reads its flight
     * without a null check on the group.
     */
    private BookingFlightGroup mFlightGroup;
    private boolean mIsReturnFlight;
    private boolean mIsApplyPolicy;

    private TextView mHeaderDateTextView;
    private TextView mHeaderTripTextView;
    private View mPreferredFlightButton;
    private BookingFlightsChainLayout mStopsLayout;

    private View mProgressView;
    private View mContinueButton;

    private BookingPricesListAdapter mPricesListAdapter;
    @InstanceState("flight_prices")
    private BookingFlightPrice[] mFlightPrices;
    @InstanceState("selected_price")
    private BookingFlightPrice mSelectedPrice;
    /**
     * True between the price task's pre-execute and end callbacks; while set, the continue button
     * is hidden and the progress view is shown.
     */
    private boolean mIsLoadingPrices;

    /**
     * Opens without a preselected fare by passing a null default price.
     */
    public static void open(Activity activity, BookingFlightGroup flightGroup, boolean isApplyPolicy, boolean isReturn) {
        open(activity, flightGroup, null, isApplyPolicy, isReturn);
    }

    public static void open(Activity activity, BookingFlightGroup flightGroup,
            BookingFlightPrice defaultPrice, boolean isApplyPolicy, boolean isReturn) {
        Intent intent = new Intent(activity, BookingFlightDetailsScreen.class);
        intent.putExtra(INTENT_EXTRA_IS_RETURN_FLIGHT, isReturn);
        intent.putExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP, flightGroup);
        intent.putExtra(INTENT_EXTRA_KEY_FLIGHT_PRICE, defaultPrice);
        intent.putExtra(INTENT_EXTRA_KEY_APPLY_POLICY, isApplyPolicy);
        NavigationHelper.startActivity(activity, intent, R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are updated below, since those updates read mFlightGroup and
        // mSelectedPrice.
        parseIntent(getIntent());

        setContentView(R.layout.booking_flight_details_screen);
        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);

        mHeaderDateTextView = (TextView) findViewById(R.id.text_date);
        mHeaderTripTextView = (TextView) findViewById(R.id.text_trip);
        mPreferredFlightButton = findViewById(R.id.preferred_button);
        mPreferredFlightButton.setOnClickListener(this);
        mStopsLayout = (BookingFlightsChainLayout) findViewById(R.id.layout_flight_stops);

        mProgressView = findViewById(R.id.progress_layout);
        mContinueButton = findViewById(R.id.button_continue);
        mContinueButton.setOnClickListener(this);

        mPricesListAdapter = new BookingPricesListAdapter(this, this);
        mPricesListAdapter.attachLayout((ViewGroup) findViewById(R.id.prices_list_layout));
        // The restored or default selection is given to the adapter before any price list reaches
        // it.
        mPricesListAdapter.setSelectedPrice(mSelectedPrice);

        updateFlightStopsLayout();
        updatePricesState();
        // Prices kept in instance state are shown again without a new request; only a null array
        // triggers loading.
        if (mFlightPrices == null) {
            loadPrices();
        } else {
            updatePriceList();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The header stays empty until a places event arrives, since onCreate never fills it.
        BookingPlacesLoadingTask.loadPlaces(getScreenReceiverId());
    }

    @Override
    protected void onEventReceived(int eventId, Bundle params) {
        // The base handler runs first here, so close events are acted on before the places cases
        // are checked.
        super.onEventReceived(eventId, params);
        switch (eventId) {
            case Events.PLACES_LOADING:
                // While places load, the header is formatted with a null place list; once they are
                // loaded, the cached places are used.
                updateHeaderView(null);
                break;
            case Events.PLACES_LOADED:
                updateHeaderView(BookingDataManager.getCachedPlaces());
                break;
        }
    }

    private void parseIntent(Intent intent) {
        mIsReturnFlight = intent.getBooleanExtra(INTENT_EXTRA_IS_RETURN_FLIGHT, false);
        mFlightGroup = (BookingFlightGroup) intent.getSerializableExtra(INTENT_EXTRA_KEY_FLIGHT_GROUP);
        if (mFlightGroup == null) {
            throw new RuntimeException("No flight group object passed to intent");
        }
        // A missing policy extra defaults to applying the policy.
        mIsApplyPolicy = intent.getBooleanExtra(INTENT_EXTRA_KEY_APPLY_POLICY, true);
        // A price restored from saved state is the user's choice and wins over the caller's default.
        if (mSelectedPrice == null) {
            mSelectedPrice = (BookingFlightPrice) intent.getSerializableExtra(INTENT_EXTRA_KEY_FLIGHT_PRICE);
        }
    }

    private void updateHeaderView(List<BookingDestination> places) {
        BookingFlight flight = mFlightGroup.getFlight();
        mHeaderDateTextView.setText(PresentationUtils.formatFlightFullDate(flight));
        mHeaderTripTextView.setText(PresentationUtils.formatTripPlaces(flight, places));
    }

    private void updatePricesState() {
        mProgressView.setVisibility(mIsLoadingPrices ? View.VISIBLE : View.GONE);
        // Continue needs a finished load and a selected fare; for example, a default fare from
        // open() stays hidden until the first price request ends.
        mContinueButton.setVisibility(!mIsLoadingPrices && mSelectedPrice != null
                ? View.VISIBLE
                : View.GONE);
    }

    private void updateFlightStopsLayout() {
        BookingFlight flight = mFlightGroup.getFlight();
        // A group without a flight leaves the stops layout and the preferred button as the layout
        // defines them.
        if (flight != null) {
            mStopsLayout.setFlightSegments(flight.getSegments());
            mPreferredFlightButton.setVisibility(flight.isPreferred() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadPrices() {
        new LoadFlightPricesTask(this, mFlightGroup, BookingDataManager.getData()).exec();
    }

    private void updatePriceList() {
        mPricesListAdapter.setPriceList(mFlightPrices);
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;
            case R.id.button_continue:
                onContinue();
                break;
            case R.id.preferred_button:
                MessageDialog.showDialog(getSupportFragmentManager(),
                        R.string.booking_dialog_preferred_flight_title,
                        R.string.booking_dialog_preferred_flight_text,
                        R.string.button_ok);
                break;
        }
    }

    private void onContinue() {
        BookingData data = BookingDataManager.getData();
        if (mIsReturnFlight) {
            // The direction flag picks the leg: the group, fare and policy flag go either to the
            // return fields or to the departure fields, never both.
            data.setReturnFlightGroup(mFlightGroup).setReturnPrice(mSelectedPrice);
            data.getApplyTravelPolicy().setReturn(mIsApplyPolicy);
        } else {
            data.setDepartureFlightGroup(mFlightGroup).setDeparturePrice(mSelectedPrice);
            data.getApplyTravelPolicy().setDeparture(mIsApplyPolicy);
        }
        data.save();
        // Round trips go to the status screen after either leg; one-way trips go straight to
        // options.
        if (BookingDataManager.getData().isRoundTrip()) {
            BookingStatusScreen.open(this);
        } else {
            BookingOptionsScreen.open(this);
        }
    }

    @Override
    public void onPriceSelected(BookingFlightPrice price) {
        mSelectedPrice = price;
        // Selecting a fare only updates visibility; nothing is stored until Continue.
        updatePricesState();
    }

    @Override
    public void onInfoButtonPressed(BookingFlightPrice price) {
        // Passes null as the second argument, sending only the group and the tapped fare.
        BookingPriceTCScreen.open(this, mFlightGroup, null, price);
    }

    /**
     * Requests fares for the group's segments in the background and reports back through callbacks
     * typed to the parent: onPreExecute marks loading, onSuccess stores and shows the fares, and
     * onTaskEnded clears loading.
     */
    private static class LoadFlightPricesTask extends AbstractBookingTask<BookingFlightDetailsScreen> {

        private final Directional<BookingFlightSegment[]> mSegments;
        private final BookingAgreement[] mAgreements;

        private BookingFlightPrice[] mPrices;

        public LoadFlightPricesTask(BookingFlightDetailsScreen parent,
                BookingFlightGroup flightGroup, BookingData data) {
            super(parent);
            // Segments and agreements are read on the constructing thread, so the background step
            // uses only these fields.
            mSegments = new Directional<BookingFlightSegment[]>(flightGroup.getFlight().getSegments(), null, null);
            mAgreements = data.getAgreements();
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            // The result is held in the task until onSuccess hands it to the screen.
            mPrices = WsRequests.getBookingFlightPrice(mSegments, mAgreements, null, null);
        }

        @Override
        protected void onPreExecute(BookingFlightDetailsScreen parent) {
            super.onPreExecute(parent);
            parent.mIsLoadingPrices = true;
            parent.updatePricesState();
        }

        @Override
        protected void onSuccess(BookingFlightDetailsScreen parent) {
            super.onSuccess(parent);
            // Storing the array in the @InstanceState field lets a recreated screen show it
            // without reloading.
            parent.mFlightPrices = mPrices;
            parent.updatePriceList();
        }

        @Override
        protected void onTaskEnded(BookingFlightDetailsScreen parent) {
            super.onTaskEnded(parent);
            // Clearing the flag and then refreshing lets Continue appear if a fare is selected.
            parent.mIsLoadingPrices = false;
            parent.updatePricesState();
        }
    }
}
