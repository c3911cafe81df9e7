/*
 * Shows a summary of the booking held in BookingDataManager: the departure segments, the return
 * segments for round trips, and a total price that appears only once fee-inclusive prices are
 * known. Creation checks that the shared booking data is ready and has a traveller, and closes the
 * screen otherwise. LoadFeesTask fetches a fee-inclusive price for each direction in the
 * background and stores it in the shared booking data, and the book button is enabled only after
 * that. BookFlightsTask books with those prices and drives an overlay through progress, success,
 * error or timeout, whose buttons post sticky close events on EventsBus. Back navigation is
 * ignored while a booking request runs.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsError;
import com.dravavo.viaegencia.logic.ws.WsProtocolException;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.adapters.BookingSummaryFlightsAdapter;
import com.dravavo.viaegencia.ui.dialogs.BookingCancelDialog;
import com.dravavo.viaegencia.ui.dialogs.CallSupportDialog;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.net.SocketTimeoutException;

public class BookingSummaryScreen extends AbstractBookingScreen implements View.OnClickListener {
    /**
     * True while LoadFeesTask runs; the total price is then replaced by a spinner and the book
     * button is disabled.
     */
    private boolean mIsLoadingFees;
    /**
     * Set by BookFlightsTask for the duration of the request so that onBackPressed does nothing
     * meanwhile.
     */
    private boolean mIsBookInProgress;
    private BookingSummaryFlightsAdapter mDepartureSegmentsAdapter;
    private BookingSummaryFlightsAdapter mReturnSegmentsAdapter;
    /**
     * Null means the confirmation overlay is hidden; change it only through setBookingStatus so
     * the overlay is redrawn.
     */
    private BookingStatus mBookingConfirmationStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the data check fails, the screen finishes before any layout is set, so none of the
        // view lookups below run.
        if (!checkData()) {
            finish();
        } else {
            setContentView(R.layout.booking_summary_screen);

            mDepartureSegmentsAdapter = new BookingSummaryFlightsAdapter(this);
            mDepartureSegmentsAdapter.attachLayout((ViewGroup) findViewById(R.id.departure_flight_items));

            mReturnSegmentsAdapter = new BookingSummaryFlightsAdapter(this);
            mReturnSegmentsAdapter.attachLayout((ViewGroup) findViewById(R.id.return_flight_items));

            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
            findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
            findViewById(R.id.terms_read).setOnClickListener(this);
            findViewById(R.id.button_book).setOnClickListener(this);

            // Fee-inclusive prices are saved in the shared booking data, so reopening the screen
            // reuses them instead of fetching again.
            updateLayout();

            if (!isFeesLoaded()) {
                loadPricesFees();
            }
        }
    }

    private boolean checkData() {
        // The traveller is required because LoadFeesTask reads the card bin from the traveller's
        // form of payment in its constructor.
        return BookingDataManager.isReadyToBook() && BookingDataManager.getData().getTraveller() != null;
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the left navigation button end up here, so both are
        // blocked while booking.
        if (!mIsBookInProgress) {
            NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;

            case R.id.navigation_bar_right_button:
                BookingCancelDialog.show(this);
                break;

            case R.id.button_book:
                book();
                break;

            case R.id.terms_read:
                BookingTermsScreen.open(this);
                break;

            // This button, continue and cancel belong to the confirmation overlay and get this
            // listener only when that overlay shows their state.
            case R.id.button_call:
                CallSupportDialog.show(this);
                break;

            case R.id.button_continue:
                EventsBus.sendSticky(Events.CLOSE_BOOKING_SUCCESS);
                break;

            case R.id.button_cancel:
                // A confirmation timeout is reported with the same sticky event as a finished booking
                EventsBus.sendSticky(
                        mBookingConfirmationStatus != BookingStatus.TIMEOUT ? Events.CLOSE_BOOKING : Events.CLOSE_BOOKING_SUCCESS);
                break;
        }
    }

    private void updateLayout() {
        BookingData data = BookingDataManager.getData();

        mDepartureSegmentsAdapter.setSegmentsFrom(data.getDepartureFlightGroup());

        if (data.isRoundTrip()) {
            showReturnLayout(true);
            mReturnSegmentsAdapter.setSegmentsFrom(data.getReturnFlightGroup());
        } else {
            showReturnLayout(false);
        }

        applyBookingState();
    }

    private void showReturnLayout(boolean show) {
        findViewById(R.id.return_flight_title).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.return_flight_items).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void applyBookingState() {
        // Both conditions are needed: prices stored by an earlier load but being reloaded still
        // count as not loaded, which shows "-" and disables booking.
        boolean feesLoaded = !mIsLoadingFees && isFeesLoaded();
        TextView totalPriceView = (TextView) findViewById(R.id.text_total_price);
        View feeNoteView = findViewById(R.id.text_total_price_fee_note);

        findViewById(R.id.button_book).setEnabled(feesLoaded);
        findViewById(R.id.total_price_progress).setVisibility(mIsLoadingFees ? View.VISIBLE : View.GONE);

        totalPriceView.setVisibility(mIsLoadingFees ? View.GONE : View.VISIBLE);

        if (feesLoaded) {
            totalPriceView.setText(PresentationUtils.formatFlightPrice(BookingDataManager.getTotalPriceWithFees()));
            // The fee note appears if the price for any one of the three directions includes a
            // credit card fee.
            feeNoteView.setVisibility(isFeesIncluded() ? View.VISIBLE : View.GONE);
        } else {
            totalPriceView.setText("-");
            feeNoteView.setVisibility(View.GONE);
        }
    }

    private void applyBookingConfirmationState() {
        View confirmationLayout = findViewById(R.id.booking_confirmation_layout);

        confirmationLayout.setVisibility(mBookingConfirmationStatus != null ? View.VISIBLE : View.GONE);

        if (mBookingConfirmationStatus != null) {
            View progressLayout = confirmationLayout.findViewById(R.id.progress_layout);
            View successLayout = confirmationLayout.findViewById(R.id.layout_successful);
            View notSuccessLayout = confirmationLayout.findViewById(R.id.layout_not_successful);

            // All three sub-layouts are hidden first so that exactly the one matching the status
            // is shown below.
            progressLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            notSuccessLayout.setVisibility(View.GONE);

            switch (mBookingConfirmationStatus) {
                case PROGRESS:
                    progressLayout.setVisibility(View.VISIBLE);
                    break;

                case SUCCESS:
                    successLayout.setVisibility(View.VISIBLE);
                    successLayout.findViewById(R.id.button_continue).setOnClickListener(this);
                    break;

                case ERROR:
                case TIMEOUT:
                    notSuccessLayout.setVisibility(View.VISIBLE);
                    notSuccessLayout.findViewById(R.id.button_call).setOnClickListener(this);
                    notSuccessLayout.findViewById(R.id.button_cancel).setOnClickListener(this);
                    break;
            }
        }
    }

    private void setBookingStatus(BookingStatus status) {
        mBookingConfirmationStatus = status;
        applyBookingConfirmationState();
    }

    private boolean isFeesLoaded() {
        return BookingDataManager.getData().getPricesWithFees() != null;
    }

    private boolean isFeesIncluded() {
        Directional<BookingFlightPrice> pricesWithFees = BookingDataManager.getData().getPricesWithFees();

        // Because && binds tighter than ||, each direction is null-checked and tested on its own;
        // one match is enough.
        return pricesWithFees != null &&
                (pricesWithFees.getDeparture() != null && pricesWithFees.getDeparture().isCreditCardFeeIncluded() ||
                        pricesWithFees.getReturn() != null && pricesWithFees.getReturn().isCreditCardFeeIncluded() ||
                        pricesWithFees.getRoundtrip() != null && pricesWithFees.getRoundtrip().isCreditCardFeeIncluded());
    }

    private void loadPricesFees() {
        new LoadFeesTask(this).exec();
    }

    /**
     * Every change of the loading flag redraws the price area and the book button state.
     */
    private void setLoadingFees(boolean isLoadingFees) {
        mIsLoadingFees = isLoadingFees;
        applyBookingState();
    }

    private void book() {
        new BookFlightsTask(this).exec();
    }

    /**
     * ERROR and TIMEOUT share one layout; they differ only in which event the cancel button posts.
     */
    private enum BookingStatus {
        PROGRESS, ERROR, TIMEOUT, SUCCESS
    }

    /**
     * The constructor runs on the calling thread and captures the segments, selected prices,
     * agreements and card bin that the background requests use.
     */
    private static class LoadFeesTask extends AbstractBookingTask<BookingSummaryScreen> {
        private final Directional<BookingFlightSegment[]> mSegments;
        private final Directional<BookingFlightPrice> mPrices;
        private final BookingAgreement[] mAgreements;
        private final String mCcBin;
        private Directional<BookingFlightPrice> mPricesWithFees;

        public LoadFeesTask(BookingSummaryScreen parent) {
            super(parent);

            mSegments = BookingDataManager.getSegments();
            mPrices = BookingDataManager.getSelectedPrices();

            BookingData data = BookingDataManager.getData();
            mAgreements = data.getAgreements();
            mCcBin = data.getTraveller().getFormOfPayment().getCcBin();
        }

        @Override
        protected void onPreExecute(BookingSummaryScreen parent) {
            super.onPreExecute(parent);
            parent.setLoadingFees(true);
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            // Three requests run one after another; a direction with no selected price makes no
            // request and stays null.
            mPricesWithFees = new Directional<BookingFlightPrice>();
            mPricesWithFees.setDeparture(loadPriceFee(Directional.Direction.DEPARTURE));
            mPricesWithFees.setReturn(loadPriceFee(Directional.Direction.RETURN));
            mPricesWithFees.setRoundtrip(loadPriceFee(Directional.Direction.ROUNDTRIP));
        }

        private BookingFlightPrice loadPriceFee(Directional.Direction direction) throws Exception {
            BookingFlightPrice result = null;

            // For example, a one-way trip with only a departure price makes a single request,
            // leaving the return and roundtrip results null.
            BookingFlightPrice price = mPrices.get(direction);

            if (price != null) {
                Directional<BookingFlightSegment[]> segmentsPerDirection;

                // A roundtrip price is requested with every segment; a one-direction price gets
                // only that direction's segments, wrapped alone in a new Directional with the
                // other two arguments null.
                if (direction == Directional.Direction.ROUNDTRIP) {
                    segmentsPerDirection = mSegments;
                } else {
                    segmentsPerDirection = new Directional<BookingFlightSegment[]>(mSegments.get(direction), null, null);
                }

                BookingFlightPrice[] prices = WsRequests.getBookingFlightPrice(
                        segmentsPerDirection, mAgreements, mCcBin, price);

                // Only the first returned price is used; a null or empty response leaves this
                // direction null.
                if (prices != null && prices.length != 0) {
                    result = prices[0];
                }
            }

            return result;
        }

        @Override
        protected void onSuccess(BookingSummaryScreen parent) {
            super.onSuccess(parent);
            // Saving makes isFeesLoaded true for later visits; the book button is enabled only
            // after onTaskEnded clears the loading flag.
            BookingDataManager.getData().setPricesWithFees(mPricesWithFees).save();
            parent.applyBookingState();
        }

        @Override
        protected void onTaskEnded(BookingSummaryScreen parent) {
            super.onTaskEnded(parent);
            // Clearing the flag redraws the total, which shows the price if onSuccess stored it
            // and "-" otherwise.
            parent.setLoadingFees(false);
        }
    }

    private static class BookFlightsTask extends AbstractBookingTask<BookingSummaryScreen> {
        private final Directional<BookingFlightSegment[]> mSegments;
        private final Directional<BookingFlightPrice> mPrices;
        private final Directional<BookingFormOfId> mFormsOfId;
        private final BookingDeviations mDeviations;
        private final BookingExtraInfo[] mExtraInfo;
        private final Directional<Boolean> mIsApplyTravelPolicy;

        public BookFlightsTask(BookingSummaryScreen parent) {
            super(parent);
            mSegments = BookingDataManager.getSegments();
            BookingData data = BookingDataManager.getData();
            // Booking sends the fee-inclusive prices, which is why the book button stays disabled
            // until they are stored.
            mPrices = data.getPricesWithFees();
            mFormsOfId = data.getSelectedFormsOfId();
            BookingDeviations deviations = data.getDeviations();
            // Deviations are sent only when isDeviated reports true; otherwise null is passed.
            mDeviations = !deviations.isDeviated() ? null : deviations;
            mExtraInfo = data.getExtraInfo();
            mIsApplyTravelPolicy = data.getApplyTravelPolicy();
        }

        @Override
        protected void onPreExecute(BookingSummaryScreen parent) {
            super.onPreExecute(parent);
            // The back-blocking flag is set before the progress overlay is shown.
            parent.mIsBookInProgress = true;
            parent.setBookingStatus(BookingStatus.PROGRESS);
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            WsRequests.book(mSegments, mPrices, mFormsOfId, mDeviations, mExtraInfo, mIsApplyTravelPolicy);
        }

        @Override
        protected void onSuccess(BookingSummaryScreen parent) {
            super.onSuccess(parent);
            FlurryHelper.logEvent(FlurryHelper.BOOKING_ADDED);
            parent.setBookingStatus(BookingStatus.SUCCESS);
        }

        @Override
        protected void onError(BookingSummaryScreen parent, Throwable error) {
            // Only CONFIRM_BOOKING_TIMEOUT, other inlined API errors and socket timeouts are shown
            // in the overlay; every other error goes to the base class handler.
            boolean handled = false;

            if (error instanceof WsProtocolException) {
                WsProtocolException protocolException = (WsProtocolException) error;

                if (protocolException.isApiError()) {
                    if (protocolException.getApiError() == WsError.CONFIRM_BOOKING_TIMEOUT) {
                        parent.setBookingStatus(BookingStatus.TIMEOUT);
                        handled = true;
                    } else if (protocolException.getApiError().isInlined()) {
                        parent.setBookingStatus(BookingStatus.ERROR);
                        handled = true;
                    }
                }
            } else if (error instanceof SocketTimeoutException) {
                parent.setBookingStatus(BookingStatus.TIMEOUT);
                handled = true;
            }

            if (!handled) {
                super.onError(parent, error);
            }
        }

        @Override
        protected void onTaskEnded(BookingSummaryScreen parent) {
            super.onTaskEnded(parent);
            // If the status is still PROGRESS, as after an error handed to the base class, the
            // overlay is hidden; success, error and timeout states stay visible.
            if (parent.mBookingConfirmationStatus == BookingStatus.PROGRESS) {
                parent.setBookingStatus(null);
            }

            parent.mIsBookInProgress = false;
        }
    }
}
