/*
 * Shows the signed-in traveller's itineraries in a list, refreshes them from the web service or
 * the local cache, and offers booking, support calls and logout. A load starts in onResume or from
 * the connection bar's refresh button and runs LoadItinerariesTask. That task fetches the
 * itineraries, reads or refreshes the cached copy, saves profile fields and hands a sorted list to
 * the adapter through onItinerariesLoaded. Shared flags decide when a load may run:
 * mCanLoadItineraries is cleared while LogoutTask is running, and mResumedFromAnotherAppActivity,
 * set from child results in onActivityResult, makes the next resume skip its load. Connectivity
 * changes only switch the UI between online and offline states; they never start a load.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.dao.ItineraryDao;
import com.dravavo.viaegencia.logic.prefs.BookingPreferences;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractWsTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItinerariesTask;
import com.dravavo.viaegencia.ui.TelephonyMonitorActivity;
import com.dravavo.viaegencia.ui.activities.BookingPromoScreen;
import com.dravavo.viaegencia.ui.activities.LoginScreen;
import com.dravavo.viaegencia.ui.activities.secured.booking.BookingOpeningScreen;
import com.dravavo.viaegencia.ui.adapters.DomainDataSorter;
import com.dravavo.viaegencia.ui.adapters.ItinerariesListAdapter;
import com.dravavo.viaegencia.ui.dialogs.CallSupportDialog;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;
import com.dravavo.viaegencia.ui.widgets.ConnectionBarController;
import com.dravavo.viaegencia.utils.ConnectivityHelper;
import com.dravavo.viaegencia.utils.NavigationHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

public class ItineraryOverviewScreen extends TelephonyMonitorActivity implements View.OnClickListener,
        ConnectionBarController.ConnectionBarListener, AdapterView.OnItemClickListener {
    /**
     * Shared by the InfoScreen and ItineraryScreen launches, so onActivityResult handles both
     * returns the same way.
     */
    private static final int GONE_ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE = 10001;
    private static final int BOOKING_SCREEN_REQUEST_CODE = 10002;

    /**
     * Result codes sent back to the caller: LogoutTask sets LOGGED_OUT_RESULT_CODE after a
     * successful logout, and onBackPressed sets CLOSE_APP_RESULT_CODE.
     */
    public static final int LOGGED_OUT_RESULT_CODE = 20002;
    public static final int CLOSE_APP_RESULT_CODE = 20003;

    private ImageButton mNavigationBarRightButton;
    private TextView mTravellerNameTextView;
    private TextView mEmptyListTextView;  
    private View mBookingPromoBar;

    private View mListHeaderView;
    private View mListHeaderBookButton;
    private View mCallSupportButton;
    
    private ListView mListView;
    private ItinerariesListAdapter mListAdapter;

    private AlertDialog mLogoutConfirmationDialog;
    private ProgressDialog mLogoutProgressDialog; 
	
    private ConnectionBarController mConnectionBarController;

    /**
     * Set only through setLoadingInProgress; it keeps the empty-list prompt hidden while a load is
     * running.
     */
    private boolean mIsLoading;	
    /**
     * Set from child results in onActivityResult and cleared at the end of every onResume, so it
     * skips at most one load.
     */
    private boolean mResumedFromAnotherAppActivity;
    /**
     * False while a logout is running, which blocks both resume loads and the refresh button.
     */
    private boolean mCanLoadItineraries;
    /**
     * True only until the first load runs; that load reads from the cache.
     */
    private boolean mActivityIsJustCreated;
    /**
     * Read once in onCreate, so later changes to the session's permissions do not show here.
     */
    private boolean mIsBookingVisible;


    /**
     * Registered in onResume and removed in onPause, so connectivity changes update the UI only
     * while the screen is in the foreground.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itinerary_overview_screen);
        mIsBookingVisible = UserPreferences.getSession().hasPermission(UserSession.PERMISSION_BOOK_VISIBLE);
        
        mConnectionBarController = new ConnectionBarController((ViewGroup) findViewById(R.id.connection_bar));
        mConnectionBarController.setConnectionBarDelegate(this);
        
        findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);
        mNavigationBarRightButton = (ImageButton) findViewById(R.id.navigation_bar_right_button);
        mNavigationBarRightButton.setOnClickListener(this);
        
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        final LayoutInflater layoutInflater = LayoutInflater.from(this);

        // List header
        mListHeaderView = layoutInflater.inflate(R.layout.itineraries_list_header, mListView, false);
        mListHeaderBookButton = mListHeaderView.findViewById(R.id.book_button);
        mListHeaderBookButton.setOnClickListener(this);
        mListHeaderBookButton.setVisibility(mIsBookingVisible ? View.VISIBLE : View.GONE);

        
        View listFooterView = layoutInflater.inflate(R.layout.list_footer_empty_layout, mListView, false);
        
        mTravellerNameTextView = (TextView) mListHeaderView.findViewById(R.id.user_name_text);
        // The empty-list prompt and the call button sit inside the list header, so hiding the
        // header in updateUiState hides them too.
        mEmptyListTextView = (TextView) mListHeaderView.findViewById(R.id.empty_list_prompt_text);
        mCallSupportButton = mListHeaderView.findViewById(R.id.call_button);
        mEmptyListTextView.setVisibility(View.GONE);

        mCallSupportButton.setOnClickListener(this);

        // Headers passed as not selectable; the header takes position 0, which is why onItemClick
        // subtracts one.
        mListView.addHeaderView(mListHeaderView, null, false);
        mListView.addFooterView(listFooterView, null, false);

        mListAdapter = new ItinerariesListAdapter(this);        
        mListView.setAdapter(mListAdapter);

        mResumedFromAnotherAppActivity = false;   
        mCanLoadItineraries = true;
        mActivityIsJustCreated = true;
        
        mBookingPromoBar = findViewById(R.id.booking_promo_button);
        mBookingPromoBar.setOnClickListener(this);
        
        // The adapter is still empty and mIsLoading is false here, so the empty prompt shows (when
        // a traveller name is stored) until onResume starts a load.
        updateUiState();
     
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectivityHelper.addListener(this, mConnectivityListener);

        if (mCanLoadItineraries) {
        	if (mActivityIsJustCreated || !mResumedFromAnotherAppActivity) {        		
        		// Example: on the first resume mActivityIsJustCreated is true, so the load runs
        		// with offlineMode true and reads the cache. On a later resume with no child
        		// result it loads online when connected. After a child screen sets the skip flag,
        		// nothing loads.
        		loadItineraries(mActivityIsJustCreated || !ConnectivityHelper.isConnected());
        		// Cleared only when a load actually started, so a first resume during a logout
        		// still counts as the first load later.
        		mActivityIsJustCreated = false;
        	}        	
        }        
        // A return from a child screen skips only this resume's load; later resumes follow
        // results from child screens again.
        mResumedFromAnotherAppActivity = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityHelper.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Reports CLOSE_APP_RESULT_CODE to the caller instead of the default cancelled result.
        setResult(CLOSE_APP_RESULT_CODE);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GONE_ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE: {
                // Example: ItineraryScreen returning RESULT_ITINERARY_CANCELLED leaves the flag
                // false, so the list reloads on resume. Any other result, including every
                // InfoScreen return, skips the reload.
                mResumedFromAnotherAppActivity = (ItineraryScreen.RESULT_ITINERARY_CANCELLED != resultCode);
                break;
            }
            case BOOKING_SCREEN_REQUEST_CODE: {
                // Only a RESULT_OK booking triggers a reload. The sticky booking events and the
                // booking data are cleared whatever the result was.
                mResumedFromAnotherAppActivity = (RESULT_OK != resultCode);
                EventsBus.removeSticky(Events.CLOSE_BOOKING);
                EventsBus.removeSticky(Events.CLOSE_BOOKING_SUCCESS);
                BookingDataManager.clearData();
            }
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.call_button: {
                CallSupportDialog.show(this);
                break;
            }            
            case R.id.navigation_bar_left_button: {
                Intent intent = new Intent(this, InfoScreen.class);
                NavigationHelper.startActivity(this, intent, GONE_ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE,
                        R.anim.activity_slide_bottom_to_up, R.anim.activity_hold);
                break;
            }            
            case R.id.navigation_bar_right_button: {

                // The confirmation dialog is built on first use and reused afterwards; the
                // isShowing check keeps a second tap from showing it twice.
                if (null == mLogoutConfirmationDialog) {
                    mLogoutConfirmationDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.alert_dialog_warning_title)
                            .setMessage(R.string.info_dialog_logout_message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (DialogInterface.BUTTON_POSITIVE == which) {                                        
                                        // The task's pre-execute and end callbacks show and hide
                                        // the logout progress dialog on this screen.
                                        new LogoutTask(ItineraryOverviewScreen.this).exec();
                                    }
                                }
                            }).setNegativeButton(R.string.button_cancel, null).create();
                }

                if (!mLogoutConfirmationDialog.isShowing()) {
                    mLogoutConfirmationDialog.show();
                }
                               
                break;
            }
            case R.id.book_button: {
                // Checked at click time and separate from PERMISSION_BOOK_VISIBLE, which only
                // decides whether the button is shown.
                boolean isBookingAllowed = UserPreferences.getSession().hasPermission(UserSession.PERMISSION_BOOK);
                if (isBookingAllowed) {
                    BookingOpeningScreen.open(this, BOOKING_SCREEN_REQUEST_CODE);
                } else {
                	MessageDialog.showDialog(getSupportFragmentManager(), MessageDialog.NO_VALUE,
                			R.string.booking_is_not_allowed);
                }                
                break;
            }
            case R.id.booking_promo_button: {
                BookingPromoScreen.open(this);
                break;
            }
        }
    }
    
    @Override
    protected void onPhoneCapabilitiesChanged(boolean canPhoneCalls) {
        // This sets visibility; initOfflineMode separately sets whether the button is enabled.
        mCallSupportButton.setVisibility(canPhoneCalls ? View.VISIBLE : View.GONE);
    }
    
    // - ConnectionBarListener implementation --------------------------------------------------------------------------
    
    @Override
    public void onRefreshButtonClick() {
        
        // Ignored during logout; when disconnected the refresh reads the cache instead.
        if (mCanLoadItineraries) {            
            loadItineraries(!ConnectivityHelper.isConnected());          
        }
    }
    
    // - OnItemClickListener implementation --------------------------------------------------------------------------
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position is shifted by one because of the list header
        Itinerary itinerary = mListAdapter.getItem(position - 1);
        Intent intent = new Intent(this, ItineraryScreen.class);
        // putExtra only accepts an Itinerary here because it is Serializable or Parcelable.
        intent.putExtra(ItineraryScreen.INTENT_EXTRA_KEY_ITINERARY, itinerary);
        NavigationHelper.startActivity(this, intent, GONE_ITINERARY_OVERVIEW_SCREEN_REQUEST_CODE, 
                R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    
    // - Data loading --------------------------------------------------------------------------------------------------

    private void loadItineraries(boolean offlineMode) {
        // Each call creates a new task.
        new LoadItinerariesTask(this).exec(new GetItinerariesTask.GetItinerariesTaskParams(offlineMode));
    }

    private void onItinerariesLoaded(List<Itinerary> itemsList, String travellerName) {
        // A null list reaches the adapter as null; a non-null list is reordered by
        // DomainDataSorter first.
        mListAdapter.setItemsList((null == itemsList) ? null : DomainDataSorter.sortItinerariesForAdapter(itemsList));
        updateUiState();
    }

    // - UI state --------------------------------------------------------------------------------------------------
    
    private void updateUiState() {
        String travellerName = null;
        UserProfile user = UserPreferences.getUser();
        if (null != user) {
            travellerName = user.getTravellerName();
        }
        // An empty or missing traveller name hides the whole header, including its book and call
        // buttons.
        mListHeaderView.setVisibility((null == travellerName || 0 == travellerName.length()) ? View.GONE : View.VISIBLE);
        mTravellerNameTextView.setText(travellerName);
        // Example: an empty adapter with no load running shows the prompt; an empty adapter while
        // mIsLoading is true hides it.
        mEmptyListTextView.setVisibility(mListAdapter.isEmpty() && !mIsLoading ? View.VISIBLE : View.GONE);
        
        boolean offlineMode = !ConnectivityHelper.isConnected();
        // Connectivity is read live on every call instead of relying on the listener's last event.
        initOfflineMode(offlineMode);
    }     
    
    private void initOfflineMode(boolean offlineMode) {
        mNavigationBarRightButton.setEnabled(!offlineMode);
        
        mConnectionBarController.setLastUpdatedDate(UserPreferences.getUser().getLastUpdatedDate());
        mConnectionBarController.setOfflineMode(offlineMode);
        
        mListHeaderBookButton.setEnabled(!offlineMode);
        
        mCallSupportButton.setEnabled(!offlineMode);
        
        // Example: connected with booking visible shows the promo bar; offline, or without the
        // visibility permission, hides it.
        mBookingPromoBar.setVisibility((offlineMode || !mIsBookingVisible) ? View.GONE : View.VISIBLE);
        // This runs on every call, including each updateUiState during loading; open stores that
        // the promo was shown, so it opens once.
        if (!offlineMode && mIsBookingVisible && BookingPreferences.isAutoShowBookingPromo()) {
            BookingPromoScreen.open(this);
        }
    }

    private void setLoadingInProgress(boolean inProgress) {
        // Set before updateUiState so that the empty-prompt check sees the new loading state.
        mIsLoading = inProgress;
        updateUiState();
        mConnectionBarController.setUpdatingMode(inProgress);
    }
    
    private void setLogoutInProgress(boolean inProgress) {
        
        // Dismissed only if it is showing, then dropped so that the next logout creates a new
        // dialog.
        if (!inProgress && null != mLogoutProgressDialog && mLogoutProgressDialog.isShowing()) {
            mLogoutProgressDialog.dismiss();
            mLogoutProgressDialog = null;
        }
        
        // Loading is blocked for the whole logout and allowed again when it ends.
        mCanLoadItineraries = !inProgress;
        
        if (inProgress && (null == mLogoutProgressDialog || !mLogoutProgressDialog.isShowing())) {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the request is
            // running.
            mLogoutProgressDialog = ProgressDialog.show(this, null, getString(R.string.logout_message), true, false);
        }        
    }
    
    // - Logout task --------------------------------------------------------------------------------------------------

    private static class LogoutTask extends AbstractWsTask<ItineraryOverviewScreen> {

        /**
         * Filled on the background thread by the logout response and shown as a toast on success.
         */
        private String mMessage;

        public LogoutTask(ItineraryOverviewScreen parent) {
            super(parent, true);
        }

        @Override
        protected void onPreExecute(ItineraryOverviewScreen parent) {
            super.onPreExecute(parent);                              
            parent.setLogoutInProgress(true);
        }

        @Override
        protected void doBackgroundTask() throws IOException, ParseException, SQLException, SessionExpiredException {
            // The server logout runs first; if it throws, the cached itineraries are not cleared.
            mMessage = WsRequests.logout(VIADravavoApplication.getLanguage());            
            ItineraryDao.getInstance().clearAll(getDbHelper());
        }

        @Override
        protected void onSuccess(ItineraryOverviewScreen parent) {
            super.onSuccess(parent);
            toast(mMessage);
            
            // The stored user is removed only after a successful logout. The result intent tells
            // LoginScreen not to log in automatically.
            UserPreferences.removeUser();
            
            Intent intent = new Intent();
            intent.putExtra(LoginScreen.INTENT_EXTRA_KEY_AUTO_LOGIN, false);
            parent.setResult(ItineraryOverviewScreen.LOGGED_OUT_RESULT_CODE, intent);
            NavigationHelper.finishActivity(parent, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
        }

        @Override
        protected void onTaskEnded(ItineraryOverviewScreen parent) {
            super.onTaskEnded(parent);
            // Ends the logout state: the progress dialog is dismissed and loading is allowed
            // again.
            parent.setLogoutInProgress(false);
        }
    }

    // - Itineraries loading task --------------------------------------------------------------------------------------

    static final class LoadItinerariesTask extends GetItinerariesTask {

        /**
         * A weak reference lets the activity be collected while the task runs; every use checks
         * for null.
         */
        private final WeakReference<ItineraryOverviewScreen> mWeakItineraryOverviewScreen;
        /**
         * Taken from OpenHelperManager in the constructor and released in onPostExecute.
         */
        private DatabaseHelper mDatabaseHelper;

        public LoadItinerariesTask(ItineraryOverviewScreen parent) {
            mWeakItineraryOverviewScreen = new WeakReference<ItineraryOverviewScreen>(parent);    
            mDatabaseHelper = OpenHelperManager.getHelper(parent, DatabaseHelper.class);
        }

        @Override
        protected void onPreExecute() {
            setInProgress(true);
        }       

        @Override
        protected void onCancelled() {
            setInProgress(false);
        }  
        
        @Override
        protected GetItinerariesTaskResult doTask(GetItinerariesTaskParams params) throws Exception {
            GetItinerariesTaskResult result = super.doTask(params);
            // Success means a non-null result whose status type is information; other results skip
            // the cache step and are returned as they are.
            final boolean isSuccess = (null != result && ResponseStatus.STATUS_TYPE_INFORMATION == result.getStatus().getStatusType()); 
            if (isSuccess) {
                try {
                    // Offline results come from the local cache; online results refresh it
                    if (result.offlineMode) {
                        result.itineraries = ItineraryDao.getInstance().getItineraries(mDatabaseHelper);
                    } else {
                        ItineraryDao.getInstance().setItineraries(mDatabaseHelper, result.itineraries);
                    }
                } catch (SQLException e) {
                    // SQL errors are only printed; the result is still returned, and its status
                    // still reads as success.
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(GetItinerariesTaskResult result) {
            
            // The helper is released before the cancellation check, so a result that is ignored
            // still frees it.
            if (null != mDatabaseHelper) {          
                OpenHelperManager.releaseHelper();
                mDatabaseHelper = null;
            }
            
            if (!isCancelled()) {
                setInProgress(false);
                ItineraryOverviewScreen itineraryOverviewScreen = mWeakItineraryOverviewScreen.get();
                // The result is applied only if the activity still exists and Response.check
                // accepts the result.
                if (null != itineraryOverviewScreen && Response.check(result, itineraryOverviewScreen)) {
                    UserProfile user = UserPreferences.getUser();
                    // Only online results update and save the profile; offline results keep the
                    // stored name, phone and update date.
                    if (!result.offlineMode) {
                        user.setTravellerName(result.travellerName);                   
                        user.setTravellerNameId(result.travellerNameId);
                        user.setSupportPhone(result.supportPhone);     
                        user.setLastUpdatedDate(result.lastUpdatedDate);
                        UserPreferences.saveUser(user);  
    
                        itineraryOverviewScreen.mConnectionBarController.setLastUpdatedDate(result.lastUpdatedDate);
                    }                                   
        
                    // After an online load this passes the newly saved traveller name.
                    itineraryOverviewScreen.onItinerariesLoaded(result.itineraries, user.getTravellerName());
                    
                    // Example: the first resume shows cached data, and if the device is connected,
                    // this starts an online load at once to refresh it.
                    if (result.offlineMode && ConnectivityHelper.isConnected()) {
                        itineraryOverviewScreen.loadItineraries(false);
                    }
                }
            }  
        }


        /**
         * Does nothing once the activity has been collected.
         */
        private void setInProgress(boolean inProgress) {
            ItineraryOverviewScreen itineraryOverviewScreen = mWeakItineraryOverviewScreen.get();
            if (null != itineraryOverviewScreen) {
                itineraryOverviewScreen.setLoadingInProgress(inProgress);
            }
        }
    }
        
}
