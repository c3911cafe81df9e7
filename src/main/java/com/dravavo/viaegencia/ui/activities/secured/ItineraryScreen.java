/*
 * Shows one itinerary as a list of segments with a footer of actions, and keeps it in step with
 * the server. The itinerary comes from saved state or, failing that, from the launching intent.
 * Each online resume, refresh tap or successful return from a change screen starts a
 * LoadItineraryTask; on success it calls onItineraryUpdated to refresh the list. A connectivity
 * listener, live only between onResume and onPause, switches offline mode, and going offline also
 * forces change mode off. In change mode a tap opens a change screen and the footer offers
 * cancellation; otherwise a tap opens a detail screen chosen by segment type, and the request code
 * of each child screen decides whether the next resume reloads.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.SegmentForAdapter;
import com.dravavo.viaegencia.domain.SegmentMarriedGroup;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.dao.ItineraryDao;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.logic.ws.tasks.CancelItineraryTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItineraryTask;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.ui.TelephonyMonitorActivity;
import com.dravavo.viaegencia.ui.adapters.SegmentsListAdapter;
import com.dravavo.viaegencia.ui.dialogs.CallSupportDialog;
import com.dravavo.viaegencia.ui.widgets.ConnectionBarController;
import com.dravavo.viaegencia.utils.ConnectivityHelper;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.InstanceState;
import com.dravavo.viaegencia.utils.NavigationHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

public class ItineraryScreen extends TelephonyMonitorActivity implements View.OnClickListener,
				ConnectionBarController.ConnectionBarListener,
				AdapterView.OnItemClickListener {

	/** Itinerary is cancelled */
	public static final int RESULT_ITINERARY_CANCELLED = 40001;

	/**
	 * Request code for every child screen opened outside change mode; its return sets
	 * mResumedFromAnotherAppActivity so that the following onResume does not reload.
	 */
	private static final int GONE_ITINERARY_SCREEN_REQUEST_CODE = 30001;
	/**
	 * Request code used only when a segment is opened in change mode; a RESULT_OK return leaves
	 * change mode and reloads at once.
	 */
	private static final int CHANGE_ITINERARY_SCREEN_REQUEST_CODE = 30002;
	
	/**
	 * One key serves three uses: the incoming intent extra, the saved-state name of mItinerary,
	 * and the extra passed to the calendar and share screens.
	 */
	public static final String INTENT_EXTRA_KEY_ITINERARY = "itinerary";

	/**
	 * Must be non-null once onCreate has run, because the title, booking reference, segments and
	 * cancelable flag are read from it without checks.
	 */
	@InstanceState(INTENT_EXTRA_KEY_ITINERARY)
	private Itinerary mItinerary;
	/**
	 * Forces the first online resume after creation to load whatever the other flag says; it is
	 * cleared only when that load starts, so it stays true through offline resumes.
	 */
	private boolean mActivityIsJustCreated;
	/**
	 * Set by a return on GONE_ITINERARY_SCREEN_REQUEST_CODE and reset at the end of every
	 * onResume, so it suppresses exactly one reload.
	 */
	private boolean mResumedFromAnotherAppActivity;
	/**
	 * Gate checked before the resume load and the refresh-button load; onCreate sets it true.
	 */
	private boolean mCanLoadItinerary;
	/**
	 * Toggled by the right navigation button; forced false when going offline and after a
	 * successful return from a change screen.
	 */
	private boolean mChangeMode;

	private ConnectionBarController mConnectionBarController;
	private SegmentsListAdapter mListAdapter;

	private Button mNavigationBarRightButton;
	private TextView mBookingReferenceTextView;
	private View mCallSupportButton;
	private View mAddToCalendarButton;
	private View mShareButton;
	private View mCancelButton;

	/**
	 * Built on the first cancel tap and reused afterwards; the isShowing check keeps repeated taps
	 * from stacking dialogs.
	 */
	private AlertDialog mCancelItineraryDialog;

	/**
	 * Re-runs initOfflineMode on each connectivity change while the screen is resumed.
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

		setContentView(R.layout.itinerary_screen);

		// If state restore was unsuccessful
		if (mItinerary == null) {
			// Get the serializable extra
			mItinerary = (Itinerary) getIntent().getSerializableExtra(
					INTENT_EXTRA_KEY_ITINERARY);
		}

		// Initialize the connection bar and set itself as delegate
		mConnectionBarController = new ConnectionBarController(
				(ViewGroup) findViewById(R.id.connection_bar));
		// The controller calls back into onRefreshButtonClick when its refresh button is tapped.
		mConnectionBarController.setConnectionBarDelegate(this);

		// Get a reference to the screen left button and set itself as
		// listener
		ImageButton navigationBarLeftButton = (ImageButton) findViewById(R.id.navigation_bar_left_button);
		navigationBarLeftButton.setOnClickListener(this);

		// Get a reference to the screen right button and set itself as
		// listener
		mNavigationBarRightButton = (Button) findViewById(R.id.navigation_bar_right_button);
		mNavigationBarRightButton.setOnClickListener(this);

		// Get a reference to the segments list view
		ListView listView = (ListView) findViewById(R.id.list_view);

		// Set an item click listener
		listView.setOnItemClickListener(this);

		// Inflated against the list so layout params resolve, but not attached; addFooterView
		// attaches it later as a non-selectable row, so taps on it never reach onItemClick.
		View footer = LayoutInflater.from(this).inflate(
				R.layout.itinerary_segments_footer_layout, listView, false);

		// Get a references to the buttons
		mAddToCalendarButton = footer.findViewById(R.id.add_to_calendar_button);
		mShareButton = footer.findViewById(R.id.share_button);
		mCancelButton = footer.findViewById(R.id.cancel_button);

		// Set itself as a listener to the buttons
		mAddToCalendarButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Get a reference to booking reference TextView
		mBookingReferenceTextView = (TextView) findViewById(R.id.booking_reference_text);

		// Get a reference to the call support button and set itself as
		// listener
		mCallSupportButton = findViewById(R.id.call_button);
		mCallSupportButton.setOnClickListener(this);

		// Add a footer to the ListView
		listView.addFooterView(footer, null, false);

		// Create the ListView adapter
		mListAdapter = new SegmentsListAdapter(this);
		// Set it
		listView.setAdapter(mListAdapter);

		// Starting values: no child-screen return is pending, loading is allowed, and the first
		// resume must load.
		mResumedFromAnotherAppActivity = false;
		mCanLoadItinerary = true;
		mActivityIsJustCreated = true;

		// Both init calls touch the buttons, controller and adapter, so they must come after all
		// views are found. The offline path already calls initChangeMode(false), so the next line
		// matters for the online case.
		initOfflineMode(!ConnectivityHelper.isConnected());
		initChangeMode(false);

		((TextView) findViewById(R.id.navigation_bar_title)).setText(mItinerary
				.getDestination());

		mBookingReferenceTextView.setText(mItinerary.getBookingReference());

		// Shows the cached segments first; a later successful load replaces them.
		mListAdapter.setSegments(mItinerary.getSegments());

		FlurryHelper.logEvent(FlurryHelper.EVENT_ITINERARY_SCREEN_OPENED);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listener registration pairs with removal in onPause, so connectivity callbacks arrive
		// only while resumed.
		ConnectivityHelper.addListener(this, mConnectivityListener);

		boolean offlineMode = !ConnectivityHelper.isConnected();

		if (mCanLoadItinerary && !offlineMode) {
			// Example: after a return from the share screen, onActivityResult has set the
			// child-return flag and the just-created flag is already false, so this resume skips
			// the load. If the user comes back from outside the app, the flag is false and the
			// screen reloads.
			if (mActivityIsJustCreated || !mResumedFromAnotherAppActivity) {
				new LoadItineraryTask(this)
						.exec(new GetItineraryTask.GetItineraryTaskParams(mItinerary,
								UserPreferences.getUser(), offlineMode));
				mActivityIsJustCreated = false;
			}
		}
		// A return from a child screen skips only this resume's load.
		mResumedFromAnotherAppActivity = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Without this removal, callbacks could update views while the activity is paused.
		ConnectivityHelper.removeListener(this);
	}

	@Override
	public void onBackPressed() {
		// Custom back handling only adds slide animations; the navigation-bar back button also
		// comes here.
		NavigationHelper.finishActivity(this,
				R.anim.activity_slide_from_left,
				R.anim.activity_slide_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case GONE_ITINERARY_SCREEN_REQUEST_CODE: {
				// Returned from another screen of the app
				mResumedFromAnotherAppActivity = true;
				break;
			}

			case CHANGE_ITINERARY_SCREEN_REQUEST_CODE: {
				// Any other result keeps change mode on and does not reload here.
				if (RESULT_OK == resultCode) {
					mChangeMode = false;
					initChangeMode(mChangeMode);

					// The offline flag is computed on the spot, so a reload started while
					// disconnected is passed offline mode true.
					new LoadItineraryTask(this)
							.exec(new GetItineraryTask.GetItineraryTaskParams(mItinerary,
									UserPreferences.getUser(),
									ConnectivityHelper.isConnected() ? false
											: true));
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_button: {
				ItineraryScreen.this.onBackPressed();
				break;
			}

			case R.id.navigation_bar_right_button: {
				// Flips between normal and change mode; initChangeMode redraws the button and
				// footer to match.
				mChangeMode = (mChangeMode ? false : true);
				initChangeMode(mChangeMode);
				break;
			}

			case R.id.call_button: {
				CallSupportDialog.show(this);
				break;
			}

			case R.id.add_to_calendar_button: {
				Intent intent = new Intent(ItineraryScreen.this, AddToCalendarDialogScreen.class);
				intent.putExtra(INTENT_EXTRA_KEY_ITINERARY, mItinerary);
				NavigationHelper.startActivity(this, intent,
						GONE_ITINERARY_SCREEN_REQUEST_CODE,
						R.anim.activity_hold_fast,
						R.anim.activity_hold_fast);
				break;
			}

			case R.id.share_button: {
				Intent intent = new Intent(ItineraryScreen.this, ShareItineraryScreen.class);
				intent.putExtra(INTENT_EXTRA_KEY_ITINERARY, mItinerary);
				NavigationHelper.startActivity(ItineraryScreen.this, intent,
						GONE_ITINERARY_SCREEN_REQUEST_CODE,
						R.anim.activity_slide_bottom_to_up,
						R.anim.activity_hold);
				break;
			}

			case R.id.cancel_button: {
				if (mCancelItineraryDialog == null) {
					mCancelItineraryDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.itinerary_screen_cancel_button)
						.setMessage(R.string.itinerary_screen_cancel_dialog)
						.setCancelable(true)
						.setNegativeButton(R.string.button_no, null)
						.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancels by booking reference; CancelCurrentItineraryTask closes
								// this screen only after a successful response.
								new CancelCurrentItineraryTask(ItineraryScreen.this)
									.exec(new CancelItineraryTask.CancelItineraryTaskParams(mItinerary
											.getBookingReference()));
							}
						})
						.create();
				}

				if (!mCancelItineraryDialog.isShowing()) {
					mCancelItineraryDialog.show();
				}
				break;
			}
		}
	}

	@Override
	protected void onPhoneCapabilitiesChanged(boolean canPhoneCalls) {
		// Hides the support button entirely when the device cannot place calls; offline mode only
		// disables it.
		mCallSupportButton.setVisibility(canPhoneCalls ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefreshButtonClick() {
		if (mCanLoadItinerary) {
			// Same load as in onResume, but it ignores the resume flags and can run offline with
			// offline mode set.
			new LoadItineraryTask(this).exec(new GetItineraryTask.GetItineraryTaskParams(
					mItinerary, UserPreferences.getUser(),
					ConnectivityHelper.isConnected() ? false : true));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		int requestCode = GONE_ITINERARY_SCREEN_REQUEST_CODE;
		int selectedSegmentPosition = position;

		// Check if the header is present (which will cause position offsetting)
		Adapter adapterObject = parent.getAdapter();
		// Subtracts the header count from the position before the item is fetched. The shown code
		// adds a footer but no header, so the count is zero here.
		if (adapterObject instanceof HeaderViewListAdapter) {
			// If it is, take that into account, when determining correct position
			HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) adapterObject);
			selectedSegmentPosition = position - headerViewListAdapter.getHeadersCount();
		}

		SegmentForAdapter selectedObject = (SegmentForAdapter) parent
				.getAdapter().getItem(selectedSegmentPosition);

		// In change mode only an original segment or a married group can be changed; a group is
		// changed through its main segment. Any other item leaves the intent null.
		if (mChangeMode) {
			Segment selectedSegment = null;

			if (selectedObject.isOriginalSegment()) {
				//Single original segment.
				selectedSegment = (Segment) selectedObject;
			} else if (SegmentForAdapter.TYPE_MARRIED_GROUP == selectedObject.getType()) {
				//Married segments group.
				//Get a main segment from it.
				selectedSegment = (((SegmentMarriedGroup) selectedObject).getMainSegment());
			}

			if (null != selectedSegment) {
				requestCode = CHANGE_ITINERARY_SCREEN_REQUEST_CODE;
				intent = ChangeSegmentScreen.createIntent(ItineraryScreen.this,
							mItinerary.getBookingReference(),
							selectedSegment);
			}
		} else {
			Class<?> targetClass;
			int segmentType = selectedObject.getType();

			// Each segment type maps to its own detail screen. An unknown type throws instead of
			// opening a screen.
			switch (segmentType) {
				case SegmentForAdapter.TYPE_FLIGHT: {
					targetClass = FlightSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_HOTEL: {
					targetClass = HotelSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_RENTAL_CAR: {
					targetClass = RentalCarSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_TRAIN: {
					targetClass = TrainSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_TAXI: {
					targetClass = TaxiSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_BUS: {
					targetClass = BusSegmentScreen.class;
					break;
				}

				case SegmentForAdapter.TYPE_AGENCY: {
					targetClass = AgencySegmentScreen.class;
					break;
				}

				default : {
					throw new RuntimeException("Unknown segment type");
				}
			}

			//Create the intent.
			intent = new Intent(ItineraryScreen.this, targetClass);
			//Put a segment into it.
			intent.putExtra(SegmentScreenActivity.INTENT_EXTRA_KEY_SEGMENT, selectedObject);
		}

		// Both branches use the same slide animations; only the request code differs, and it
		// decides how this screen reloads on return.
		NavigationHelper.startActivity(ItineraryScreen.this, intent, requestCode,
				R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
	}

	private void initOfflineMode(boolean isOfflineMode) {
		// Offline disables the change, call and share buttons. It refreshes the bar's last-updated
		// date in both directions. Coming back online does not restore change mode.
		mNavigationBarRightButton.setEnabled(!isOfflineMode);
		mConnectionBarController.setLastUpdatedDate(mItinerary.getLastUpdatedDate());
		mConnectionBarController.setOfflineMode(isOfflineMode);
		mCallSupportButton.setEnabled(!isOfflineMode);
		mShareButton.setEnabled(!isOfflineMode);

		if (isOfflineMode) {
			mChangeMode = false;
			initChangeMode(mChangeMode);
		}
	}

	/**
	 * The footer shows share and calendar in normal mode and only cancel in change mode. Cancel is
	 * enabled from the itinerary's cancelable flag each time, so the flag stays current after a
	 * load.
	 */
	private void initChangeMode(boolean isChangeMode) {
		if (isChangeMode) {
			mNavigationBarRightButton
					.setBackgroundResource(R.drawable.navigation_bar_blue_button_selector);
			mNavigationBarRightButton.setText(R.string.button_done);
		} else {
			mNavigationBarRightButton
					.setBackgroundResource(R.drawable.navigation_bar_green_button_selector);
			mNavigationBarRightButton.setText(R.string.button_change);
		}

		mShareButton.setVisibility(isChangeMode ? View.GONE : View.VISIBLE);
		mAddToCalendarButton.setVisibility(isChangeMode ? View.GONE : View.VISIBLE);
		mCancelButton.setVisibility(isChangeMode ? View.VISIBLE : View.GONE);
		mCancelButton.setEnabled(mItinerary.isCancelable());

		mConnectionBarController.setTextMode(isChangeMode,
				getString(R.string.itinerary_screen_change_text));

		mListAdapter.setInChangeMode(isChangeMode);
	}

	/**
	 * Runs on the UI thread after a successful load. Date and cancelable flag are read from
	 * mItinerary, and the list takes the segments from the result.
	 */
	private void onItineraryUpdated(List<Segment> segments) {
		mConnectionBarController.setLastUpdatedDate(mItinerary.getLastUpdatedDate());
		mListAdapter.setSegments(segments);
		mCancelButton.setEnabled(mItinerary.isCancelable());
	}

	/**
	 * ASYNC TASK TO CANCEL THE CURRENT ITINERARY.
	 */
	static final class CancelCurrentItineraryTask
				extends CancelItineraryTask {
		/**
		 * A weak reference lets the task outlive the activity; every callback checks for null
		 * before touching the screen.
		 */
		private final WeakReference<ItineraryScreen> mWeakItineraryScreen;

		public CancelCurrentItineraryTask(ItineraryScreen itineraryScreen) {
			mWeakItineraryScreen = new WeakReference<ItineraryScreen>(itineraryScreen);
		}

		@Override
		protected void onPreExecute() {
			// Puts the connection bar in updating mode for the duration of the request.
			setInProgress(true);
		}

		@Override
		protected void onCancelled() {
			setInProgress(false);
		}

		@Override
		protected void onPostExecute(CancelItineraryTaskResult result) {
			// A cancelled task skips this block, but onCancelled has already cleared the updating
			// mode.
			if (!isCancelled()) {
				setInProgress(false);

				ItineraryScreen itineraryScreen = mWeakItineraryScreen.get();

				if (null != itineraryScreen) {
					if (Response.check(result, itineraryScreen)) {
						FlurryHelper.logEvent(FlurryHelper.EVENT_ITINERARY_CANCELLED);

						// The result code must be set before finishing so that the caller receives
						// RESULT_ITINERARY_CANCELLED.
						itineraryScreen.setResult(RESULT_ITINERARY_CANCELLED);
						itineraryScreen.onBackPressed();
					}
				}
			}
		}

		/**
		 * Does nothing if the activity has already been collected.
		 */
		private void setInProgress(boolean inProgress) {
			ItineraryScreen itineraryScreen = mWeakItineraryScreen.get();

			if (null != itineraryScreen) {
				itineraryScreen.mConnectionBarController.setUpdatingMode(inProgress);
			}
		}
	}

	/**
	 * ASYNC TASK TO GET CURRENT ITINERARY DATA.
	 */
	static final class LoadItineraryTask extends GetItineraryTask {
		private final WeakReference<ItineraryScreen> mWeakItineraryScreen;
		/**
		 * The database helper is taken in the constructor on the UI thread, used by doTask on the
		 * worker and released in onPostExecute.
		 */
		private DatabaseHelper mDatabaseHelper;

		public LoadItineraryTask(ItineraryScreen itineraryScreen) {
			super();

			mWeakItineraryScreen = new WeakReference<ItineraryScreen>(itineraryScreen);
			mDatabaseHelper = OpenHelperManager.getHelper(itineraryScreen, DatabaseHelper.class);
		}

		@Override
		protected void onPreExecute() {
			setInProgress(true);
		}

		@Override
		protected void onCancelled() {
			setInProgress(false);
		}

		/**
		 * Both onCancelled overloads clear the updating mode, whichever one the framework calls.
		 */
		@Override
		protected void onCancelled(GetItineraryTaskResult result) {
			setInProgress(false);
		}

		/**
		 * Writes new data back only when the result is non-null, its status type is information,
		 * and it is not an offline result. It stamps the booking reference on every segment,
		 * copies the date, cancelable flag and segments into the itinerary, and saves it. A SQL
		 * failure is printed and swallowed, so the result is still returned and the screen still
		 * updates.
		 */
		@Override
		protected GetItineraryTaskResult doTask(GetItineraryTaskParams params) throws Exception {
			GetItineraryTaskResult taskResult = super.doTask(params);

			//If we got a valid response.
			if ((null != taskResult)
						&& (ResponseStatus.STATUS_TYPE_INFORMATION == taskResult.getStatus().getStatusType())) {
				try {
					//If we got a new data.
					if (!taskResult.offlineMode) {
						Itinerary itinerary = params.itinerary;

						//Set an itinerary to each segment.
						for (Segment segment : taskResult.segments) {
							segment.setItineraryBookingReference(itinerary.getBookingReference());
						}

						//Update an itinerary data.
						itinerary.setLastUpdatedDate(taskResult.lastUpdatedDate);
						itinerary.setCancelable(taskResult.isCancelable);
						itinerary.setSegments(taskResult.segments);

						//Update an itinerary at a DB.
						ItineraryDao.getInstance().updateItinerary(mDatabaseHelper, itinerary);
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
				}
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(GetItineraryTaskResult result) {
			// Releases the helper before the cancel check and nulls the field so it is released at
			// most once.
			if (null != mDatabaseHelper) {
				OpenHelperManager.releaseHelper();
				mDatabaseHelper = null;
			}

			if (!isCancelled()) {
				setInProgress(false);

				ItineraryScreen itineraryScreen = mWeakItineraryScreen.get();

				if (null != itineraryScreen) {
					// onItineraryUpdated runs only when Response.check accepts the result and the
					// activity still exists.
					if (Response.check(result, itineraryScreen)) {
						itineraryScreen.onItineraryUpdated(result.segments);
					}
				}
			}
		}

		/**
		 * Mirrors the cancel task's version: it toggles the connection bar's updating mode if the
		 * screen still exists.
		 */
		private void setInProgress(boolean inProgress) {
			ItineraryScreen itineraryScreen = mWeakItineraryScreen.get();

			if (null != itineraryScreen) {
				itineraryScreen.mConnectionBarController.setUpdatingMode(inProgress);
			}
		}
	}
}
