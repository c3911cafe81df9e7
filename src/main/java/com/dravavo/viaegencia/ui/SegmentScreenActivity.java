/*
 * Base screen for one booking segment, built on TelephonyMonitorActivity. onCreate builds a share
 * dialog that lists share methods with icons from resources, then calls the subclass hooks
 * parseSegment, initSegmentViews and fillSegmentViews in that order. The call button is enabled
 * only while there is connectivity: onPostCreate sets the state once, and a ConnectivityHelper
 * listener tracks it between onResume and onPause. Picking SMS or e-mail starts a message body
 * with a header naming the traveller, passes it to the matching abstract share method and logs the
 * event through FlurryHelper.
 */
package com.dravavo.viaegencia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.ui.adapters.DialogIconedListAdapter;
import com.dravavo.viaegencia.ui.dialogs.CallSupportDialog;
import com.dravavo.viaegencia.utils.ConnectivityHelper;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;

/**
 * Base class for segment details screens. Offers sharing of the segment by SMS or e-mail.
 */
public abstract class SegmentScreenActivity extends TelephonyMonitorActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the segment is passed to these screens.
     */
    public static final String INTENT_EXTRA_KEY_SEGMENT = "segment";

    /**
     * Created once in onCreate and reused for every share request.
     */
    private AlertDialog mShareSelectionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        // Names and icon ids are parallel arrays, and the adapter pairs entry i of each. Both
        // resource arrays must therefore list methods in the same order as the SMS and e-mail
        // indices in the listener.
        String[] shareMethodNames = res.getStringArray(R.array.share_segment_method_names);
        TypedArray shareMethodIconsTypedArray = res.obtainTypedArray(R.array.share_segment_method_icon_ids);
        int imagesCount = shareMethodIconsTypedArray.length();
        int[] shareMethodIconIDs = new int[imagesCount];
        for (int i = 0; i < imagesCount; i++)
            shareMethodIconIDs[i] = shareMethodIconsTypedArray.getResourceId(i, 0);
        // A TypedArray must be recycled after use, so the ids are copied into a plain int array
        // first.
        shareMethodIconsTypedArray.recycle();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One listener handles both item taps and Cancel. Cancel delivers
        // DialogInterface.BUTTON_NEGATIVE, which matches neither share index, so the dialog just
        // closes. The field is set during instance initialisation, before onCreate, so it is not
        // null here.
        builder.setAdapter(
                new DialogIconedListAdapter(this, shareMethodNames, shareMethodIconIDs),
                shareSelectionDialogListener
        ).setTitle(R.string.segment_screen_share_selection_dialog_title).setNegativeButton(R.string.button_cancel, shareSelectionDialogListener);
        mShareSelectionDialog = builder.create();
        // The subclass hooks run after the dialog exists: read the segment, create the views, then
        // fill them.
        parseSegment();
        initSegmentViews();
        fillSegmentViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the first offline state after the subclass has built its views, so findViewById in
        // initOfflineMode can find the call button.
        initOfflineMode(!ConnectivityHelper.isConnected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Live connectivity updates arrive only while the screen is in the foreground; onPause
        // removes the listener.
        ConnectivityHelper.addListener(this, mConnectivityListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityHelper.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide-to-the-right transition instead of the default back animation.
        NavigationHelper.finishActivity(this,
                R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    @Override
    public void onClick(View view) {
        // Shared handler for the call, back and share buttons; other view ids are ignored.
        switch (view.getId()) {
            case R.id.call_button:
                CallSupportDialog.show(this);
                break;
            case R.id.navigation_bar_left_button:
                onBackPressed();
                break;
            case R.id.navigation_bar_right_button:
                onShareSegment();
                break;
        }
    }

    protected void onShareSegment() {
        // Stops repeated taps from showing the dialog again while it is already open.
        if (!mShareSelectionDialog.isShowing())
            mShareSelectionDialog.show();
    }

    protected abstract void parseSegment();

    protected abstract void initSegmentViews();

    protected abstract void fillSegmentViews();

    /**
     * Disables the call button while offline; screens without a call button are unaffected.
     */
    protected void initOfflineMode(boolean offlineMode) {
        View callButton = findViewById(R.id.call_button);
        if (callButton != null)
            callButton.setEnabled(!offlineMode);
    }

    /**
     * Gets a builder that already holds the header; the subclass adds the segment details and
     * sends the message.
     */
    protected abstract void shareSegmentBySMS(final StringBuilder bodyBuilder);

    protected abstract void shareSegmentByEmail(final StringBuilder bodyBuilder);

    private DialogInterface.OnClickListener shareSelectionDialogListener = new DialogInterface.OnClickListener() {
        // Positions in the share method list; they must match the order of the
        // share_segment_method resource arrays.
        private static final int SHARE_DIALOG_SMS_BUTTON_INDEX = 0;
        private static final int SHARE_DIALOG_EMAIL_BUTTON_INDEX = 1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case SHARE_DIALOG_SMS_BUTTON_INDEX: {
                    final StringBuilder base = new StringBuilder(
                            String.format(
                                    getString(R.string.share_segment_message_body_header),
                                    UserPreferences.getUser().getTravellerName()
                            )
                    );
                    shareSegmentBySMS(base);
                    // Logged after the share hook returns, with SMS as the medium.
                    FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SHARED, FlurryHelper.PARAM_MEDIA, FlurryHelper.VALUE_MEDIA_SMS);
                    break;
                }
                case SHARE_DIALOG_EMAIL_BUTTON_INDEX: {
                    final StringBuilder base = new StringBuilder(
                            String.format(
                                    getString(R.string.share_segment_message_body_header),
                                    UserPreferences.getUser().getTravellerName()
                            )
                    );
                    shareSegmentByEmail(base);
                    FlurryHelper.logEvent(FlurryHelper.EVENT_SEGMENT_SHARED, FlurryHelper.PARAM_MEDIA, FlurryHelper.VALUE_MEDIA_EMAIL);
                    break;
                }
            }
        }
    };

    /**
     * Switches offline mode on and off as connectivity changes.
     */
    private final ConnectivityHelper.ConnectivityListener mConnectivityListener = new ConnectivityHelper.ConnectivityListener() {
        @Override
        public void onConnectionEstablished() {
            initOfflineMode(false);
        }

        @Override
        public void onConnectionLost() {
            initOfflineMode(true);
        }
    };
}
