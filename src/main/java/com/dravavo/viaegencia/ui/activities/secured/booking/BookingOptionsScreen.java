/*
 * Shows the booking options step (deviations, extra info, form of ID and seating) for the current
 * booking's traveller, and fetches whatever option data the shared BookingData still lacks.
 * onCreate checks the booking, builds the four option rows and starts LoadExtraDataTask. The task
 * calls the web service off the UI thread, stores the results in BookingData, saves it and then
 * refreshes the rows. Each refresh hides empty rows, restripes the visible ones and enables
 * Continue only when every visible row reports OK. Failed loads go through a message dialog: one
 * retry is offered, and after that the user can only close the booking.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;
import com.dravavo.viaegencia.ui.widgets.booking.AbstractBookingOptionLayout;
import com.dravavo.viaegencia.ui.widgets.booking.BookingFormOfIdOptionLayout;
import com.dravavo.viaegencia.ui.widgets.booking.DeviationOptionLayout;
import com.dravavo.viaegencia.ui.widgets.booking.ExtraInfoOptionLayout;
import com.dravavo.viaegencia.ui.widgets.booking.SeatingOptionLayout;
import com.dravavo.viaegencia.utils.NavigationHelper;

public class BookingOptionsScreen extends AbstractBookingScreen implements
        View.OnClickListener, MessageDialog.OnMessageDialogButtonClicked {

    /**
     * Number of failed loads that still offer a retry. With 1, the first failure offers a retry
     * and the second offers to close the booking.
     */
    private static final int MAX_DATA_LOADING_ATTEMPTS = 1;
    /**
     * Request codes that tell onMessageDialogButtonClicked which of the two error dialogs was
     * answered.
     */
    private static final int DIALOG_CODE_RETRY = 1;
    private static final int DIALOG_CODE_CLOSE_BOOKING = 2;

    private AbstractBookingOptionLayout[] mOptionLayouts;
    /**
     * Failed loads for this activity instance; only onError increments it and nothing resets it.
     */
    private int mDataLoadingAttempts;

    /* ------------------------------------------------------------------------------------------ */

    public static void open(final Activity context) {
        // No extras are passed; the screen reads all of its input from BookingDataManager.
        final Intent startIntent = new Intent(context, BookingOptionsScreen.class);
        NavigationHelper.startActivity(context, startIntent,
                R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a bookable state and a traveller there is nothing to show, so the activity
        // closes at once. Android then skips onResume, which is why updateAllOptionLayouts can
        // rely on mOptionLayouts being set.
        if (!checkData()) {
            finish();
        } else {
            setContentView(R.layout.booking_options_screen);
            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
            findViewById(R.id.button_continue).setOnClickListener(this);
            addAllOptionLayouts();

            // Started after the rows exist, because the task's callbacks refresh them and toggle
            // the content and progress views.
            new LoadExtraDataTask(this).exec();
        }
    }

    /**
     * True only when BookingDataManager is ready to book and the booking data has a traveller.
     */
    private boolean checkData() {
        return BookingDataManager.isReadyToBook()
                && BookingDataManager.getData().getTraveller() != null;
    }

    /* ------------------------------------------------------------------------------------------ */

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the state of every row on each resume, including the first one right after
        // onCreate, while the load may still be running.
        updateAllOptionLayouts();
    }

    private void addAllOptionLayouts() {
        // Fixed order of the option rows. The array order is also the on-screen order and the
        // striping order.
        mOptionLayouts = new AbstractBookingOptionLayout[4];
        mOptionLayouts[0] = new DeviationOptionLayout(this);
        mOptionLayouts[1] = new ExtraInfoOptionLayout(this);
        mOptionLayouts[2] = new BookingFormOfIdOptionLayout(this);
        mOptionLayouts[3] = new SeatingOptionLayout(this);

        final ViewGroup optionsLayout = (ViewGroup) findViewById(R.id.option_layouts);
        for (int i = 0; i < mOptionLayouts.length; i++) {
            // Inserting at index i puts the rows first in option_layouts, in array order, ahead of
            // any children the layout file already declares.
            optionsLayout.addView(mOptionLayouts[i], i);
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

            case R.id.button_continue:
                continueBooking();
                break;
        }
    }

    @Override
    public void onMessageDialogButtonClicked(final int requestCode, final int buttonType) {

        // buttonType is ignored, so any answer to a dialog performs that dialog's action. A retry
        // builds a fresh task, which checks again which parts are still missing.
        switch (requestCode) {
            case DIALOG_CODE_RETRY:
                new LoadExtraDataTask(this).exec();
                break;

            case DIALOG_CODE_CLOSE_BOOKING:
                // Sticky event 1 is posted when the user chooses to close the booking
                EventsBus.sendSticky(Events.CLOSE_BOOKING);
                break;
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void updateAllOptionLayouts() {
        // Starts true, so if every row is empty, Continue stays enabled.
        boolean canProceed = true;
        // Counts only visible rows, so the stripes keep alternating across hidden ones. With row 1
        // empty, rows 0, 2 and 3 get white, gray and white.
        int row = 0;

        for (final AbstractBookingOptionLayout layout : mOptionLayouts) {
            if (layout.isEmpty()) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                layout.updateLayout();

                // A single visible row that is not OK is enough to disable Continue.
                if (layout.checkStatus() != AbstractBookingOptionLayout.OptionStatus.OK) {
                    canProceed = false;
                }

                layout.setBackgroundResource((row % 2 == 0)
                        ? R.drawable.list_item_semi_white_background_selector
                        : R.drawable.list_item_semi_gray_background_selector);

                row++;
            }
        }

        findViewById(R.id.button_continue).setEnabled(canProceed);
    }


    /* ############################################################################################ */
    /* LOAD EXTRA DATA TASK                                                                         */
    /* ############################################################################################ */

    private void onExtraDataLoaded() {
        // Called only from the task's onSuccess, after BookingData has been updated and saved.
        updateAllOptionLayouts();
    }

    /**
     * Loading shows only the progress view; an error hides both views, leaving just the dialog;
     * with neither flag set, only the content shows. For example, (false, true) sets content to
     * GONE and progress to GONE.
     */
    private void setLoadingState(final boolean loading, final boolean error) {
        findViewById(R.id.content_layout).setVisibility(
                (loading || error) ? View.GONE : View.VISIBLE);

        findViewById(R.id.progress_layout).setVisibility(
                (!loading) ? View.GONE : View.VISIBLE);
    }

    private void continueBooking() {
        // No extras are passed to the summary screen.
        NavigationHelper.startActivity(this, new Intent(this, BookingSummaryScreen.class),
                R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /* ############################################################################################ */

    private static class LoadExtraDataTask extends AbstractBookingTask<BookingOptionsScreen> {

        /**
         * Inputs are captured from BookingDataManager on the UI thread when the task is built, and
         * the background requests use this snapshot.
         */
        private final Directional<BookingFlightSegment[]> mSegments;
        private final Directional<BookingFlightPrice> mPrices;
        private final Directional<Boolean> mIsApplyTravelPolicy;
        /**
         * Each flag is true when the matching part of BookingData is null, so only missing parts
         * are requested and only those are written back in onSuccess.
         */
        private final boolean mIsLoadDeviations;
        private final boolean mIsLoadExtraInfo;
        private final boolean mIsLoadFormOfId;
        private final boolean mIsLoadSeating;

        /**
         * Results wait here until onSuccess. If any request throws, the remaining ones are skipped
         * and nothing is stored, so a retry fetches every part that is still missing.
         */
        private BookingDeviations mDeviations;
        private BookingExtraInfo[] mExtraInfo;
        private Directional<BookingFormOfIdOptions> mFormOfIdOptions;
        private BookingSeatMap[] mSeatMaps;

        public LoadExtraDataTask(final BookingOptionsScreen parent) {
            super(parent);
            mSegments = BookingDataManager.getSegments();
            mPrices = BookingDataManager.getSelectedPrices();

            final BookingData data = BookingDataManager.getData();
            mIsApplyTravelPolicy = data.getApplyTravelPolicy();
            mIsLoadDeviations = (data.getDeviations() == null);
            mIsLoadExtraInfo = (data.getExtraInfo() == null);
            mIsLoadFormOfId = (data.getFormOfIdOptions() == null);
            mIsLoadSeating = (data.getSeatMaps() == null);
        }

        @Override
        protected void onPreExecute(final BookingOptionsScreen parent) {
            super.onPreExecute(parent);
            parent.setLoadingState(true, false);
        }

        @Override
        protected void doBackgroundTask() throws Exception {
            // The requests run one after another, in the same order as the rows, and each uses the
            // snapshot of segments and selected prices.
            if (mIsLoadDeviations) {
                mDeviations = WsRequests.getBookingDeviations(mSegments, mPrices, mIsApplyTravelPolicy);
            }

            if (mIsLoadExtraInfo) {
                mExtraInfo = WsRequests.getBookingExtraInfo(mSegments, mPrices);
            }

            if (mIsLoadFormOfId) {
                mFormOfIdOptions = WsRequests.getBookingFormOfId(mSegments, mPrices);
            }

            if (mIsLoadSeating) {
                mSeatMaps = WsRequests.getBookingSeatMaps(mSegments, mPrices);
            }
        }

        @Override
        protected void onSuccess(final BookingOptionsScreen parent) {
            super.onSuccess(parent);

            final BookingData data = BookingDataManager.getData();
            if (mIsLoadDeviations) {
                data.setDeviations(mDeviations);
            }
            if (mIsLoadExtraInfo) {
                data.setExtraInfo(mExtraInfo);
            }
            if (mIsLoadFormOfId) {
                data.setFormOfIdOptions(mFormOfIdOptions);
            }
            if (mIsLoadSeating) {
                data.setSeatMaps(mSeatMaps);
            }
            // Saved once, after all of the fetched parts have been set.
            data.save();

            parent.onExtraDataLoaded();
        }

        @Override
        protected void onError(final BookingOptionsScreen parent, final Throwable error) {
            // Example: the first failure makes the count 1, which is not above the limit of 1, so
            // the retry dialog appears. A second failure makes it 2, and the close dialog appears.
            parent.mDataLoadingAttempts++;

            if (parent.mDataLoadingAttempts <= MAX_DATA_LOADING_ATTEMPTS) {
                MessageDialog.showDialog(parent.getSupportFragmentManager(),
                        MessageDialog.NO_VALUE, R.string.booking_error_options_try_again,
                        R.string.button_try_again, DIALOG_CODE_RETRY);
            } else {
                MessageDialog.showDialog(parent.getSupportFragmentManager(),
                        MessageDialog.NO_VALUE, R.string.booking_error_options_close,
                        R.string.button_close_booking, DIALOG_CODE_CLOSE_BOOKING);
            }
        }

        @Override
        protected void onTaskEnded(final BookingOptionsScreen parent) {
            super.onTaskEnded(parent);
            // Runs after both success and error. On error, the content stays hidden behind the
            // dialog.
            parent.setLoadingState(false, !isSuccess());
        }

    }

}
