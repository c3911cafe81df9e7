/*
 * Shows the details of the chosen replacement flight in a list, with a confirm button in the list
 * footer. Confirming sends the change request for the booking and segment given in the launching
 * intent. Callers build that intent with createIntent, and onCreate closes the screen at once if
 * any of the three extras is missing. The result stays RESULT_CANCELED unless the request
 * succeeds; then the nested task sets RESULT_OK and closes the screen so the previous screen can
 * react.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.logic.ws.tasks.ChangeItinerarySegmentTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.adapters.ChangeSegmentsItemsListAdapter;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.lang.ref.WeakReference;

/**
 * Change segment confirmation screen. Shows the final selected flight details from
 * the {@link com.dravavo.viaegencia.ui.activities.secured.ChangeSegmentScreen} and requests
 * confirmation.
 */
public class ChangeSegmentConfirmScreen extends VIADravavoActivity implements
        View.OnClickListener {
    /**
     * Extra keys shared by createIntent and parseIntent; both sides must use the same names.
     */
    private static final String EXTRA_BOOKING_REF = "extra_booking_ref";
    private static final String EXTRA_TATOO = "extra_tatoo";
    private static final String EXTRA_CHANGE_SEGMENT = "extra_change_segment";

    private String mBookingRef;
    private String mSegmentTatoo;
    private AvailableChangeSegment mSegment;
    private View mProgress;
    private View mConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() here skips setContentView, so no view fields are bound and nothing below runs
        // for an incomplete intent.
        if (!parseIntent(getIntent())) {
            finish();
        } else {
            setContentView(R.layout.change_segment_confirm_screen);
            findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
            mProgress = findViewById(R.id.navigation_bar_right_progress);

            ListView list = (ListView) findViewById(R.id.list_view);
            // The footer is inflated without a parent and attached with addFooterView, so the
            // confirm button scrolls in after the last item.
            View footer = LayoutInflater.from(this).inflate(R.layout.change_segment_confirm_footer, null);
            list.addFooterView(footer);

            ChangeSegmentsItemsListAdapter adapter = new ChangeSegmentsItemsListAdapter(this, true);
            adapter.setItemsList(mSegment.getDisplayList());
            list.setAdapter(adapter);

            mConfirmButton = footer.findViewById(R.id.button_confirm);
            mConfirmButton.setOnClickListener(this);

            // Default result, reported when the user leaves with back or the left button before a
            // successful change.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;
            case R.id.button_confirm:
                // Each tap starts a new task; the task disables the confirm button while it runs,
                // so a second tap has no effect until the task ends.
                new ChangeSegmentTask(this)
                        .exec(new ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskParams(mBookingRef, mSegmentTatoo,
                                mSegment));
                break;
        }
    }

    private boolean parseIntent(Intent intent) {
        mBookingRef = intent.getStringExtra(EXTRA_BOOKING_REF);
        mSegmentTatoo = intent.getStringExtra(EXTRA_TATOO);
        // Read back as a Serializable extra and cast; the screen is usable only when the booking
        // ref, tatoo and segment are all present.
        mSegment = (AvailableChangeSegment) intent.getSerializableExtra(EXTRA_CHANGE_SEGMENT);
        return mBookingRef != null && mSegmentTatoo != null && mSegment != null;
    }

    public static Intent createIntent(Context context, String bookingRef, String tatoo, AvailableChangeSegment segment) {
        Intent intent = new Intent(context, ChangeSegmentConfirmScreen.class);
        intent.putExtra(EXTRA_BOOKING_REF, bookingRef);
        intent.putExtra(EXTRA_TATOO, tatoo);
        intent.putExtra(EXTRA_CHANGE_SEGMENT, segment);
        return intent;
    }

    /**
     * Changes the selected segment.
     */
    final static class ChangeSegmentTask extends ChangeItinerarySegmentTask {
        /**
         * Holds the screen only weakly, and every use checks for null, so callbacks do nothing
         * once the activity has been collected.
         */
        private final WeakReference<ChangeSegmentConfirmScreen> mWeakScreen;

        public ChangeSegmentTask(ChangeSegmentConfirmScreen changeSegmentConfirmScreen) {
            mWeakScreen = new WeakReference<ChangeSegmentConfirmScreen>(changeSegmentConfirmScreen);
        }

        @Override
        protected void onPreExecute() {
            setInProgress(true);
        }

        @Override
        protected void onPostExecute(ChangeItinerarySegmentTaskResult result) {
            // Progress is reset before the cancel check, so the button comes back even for a
            // cancelled task.
            setInProgress(false);
            if (isCancelled()) {
                return;
            }

            final ChangeSegmentConfirmScreen changeSegmentConfirmScreen = mWeakScreen.get();
            // Only when the screen still exists and Response.check passes does it log the change
            // event, set RESULT_OK and close through onBackPressed with the slide animation.
            if (changeSegmentConfirmScreen != null && Response.check(result, changeSegmentConfirmScreen)) {
                FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_CHANGED, FlurryHelper.PARAM_MEDIA, FlurryHelper.VALUE_TYPE_FLIGHT);
                changeSegmentConfirmScreen.setResult(RESULT_OK);
                changeSegmentConfirmScreen.onBackPressed();
            }
        }

        @Override
        protected void onCancelled() {
            setInProgress(false);
        }

        /**
         * Does nothing when the screen is gone; otherwise shows or hides the progress indicator
         * and turns the confirm button off or on.
         */
        private void setInProgress(boolean inProgress) {
            final ChangeSegmentConfirmScreen changeSegmentConfirmScreen = mWeakScreen.get();
            if (changeSegmentConfirmScreen != null) {
                changeSegmentConfirmScreen.mProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                changeSegmentConfirmScreen.mConfirmButton.setEnabled(!inProgress);
            }
        }
    }
}
