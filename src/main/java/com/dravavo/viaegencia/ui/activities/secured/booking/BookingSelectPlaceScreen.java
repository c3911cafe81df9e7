/*
 * Lets the user pick an origin or destination place for the booking, showing recent places by
 * default and filtered places while a search is typed. onPostCreate starts
 * BookingPlacesLoadingTask for this screen's receiver id, and the PLACES_LOADING and PLACES_LOADED
 * events toggle the loading state. On PLACES_LOADED the cached places are taken and LoadPlacesTask
 * reads recent places from the database, putting the traveller profile's airport first.
 * applyUiState decides from mIsLoading and the search text which list and which placeholders are
 * visible. Picking a place stores it in the booking data, records it as recent in the background,
 * and finishes with RESULT_OK; going back finishes with RESULT_CANCELED.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.azcltd.fluffycommons.KeyboardHelper;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.db.dao.BookingDao;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractBookingTask;
import com.dravavo.viaegencia.logic.ws.tasks.BookingPlacesLoadingTask;
import com.dravavo.viaegencia.logic.ws.tasks.ErrorHandlingTask;
import com.dravavo.viaegencia.ui.adapters.BookingSearchAirportListAdapter;
import com.dravavo.viaegencia.ui.dialogs.CallSupportDialog;
import com.dravavo.viaegencia.utils.InstanceState;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen that shows searchable places list and lets user select place, which is saved to booking data.
 *
 * @see BookingDestination
 */
public class BookingSelectPlaceScreen extends AbstractBookingScreen implements View.OnClickListener {
	/**
	 * This extra must carry a LocationType, because onCreate dereferences it for the title and
	 * finishScreen switches on it.
	 */
	public static final String INTENT_EXTRA_KEY_LOCATION_TYPE = "location_type";

	/**
	 * Filled from BookingDataManager's cache on PLACES_LOADED and used only while searching;
	 * mRecentDestinations is set by LoadPlacesTask.
	 */
	private List<BookingDestination> mAllDestinations;
	private List<BookingDestination> mRecentDestinations;

	private TextView mResultsTitleTextView; // title above list view
	private EditText mSearchEditText;
	private View mProgress;
	private View mNoResultsLayout; // visible if user search nothing

	@InstanceState("location_type")
	private LocationType mLocationType;

	private BookingSearchAirportListAdapter mAdapter;
	private ListView mListView;
	/**
	 * True while places are loading and again while LoadPlacesTask reads recents; applyUiState
	 * shows only the progress view while it is set.
	 */
	private boolean mIsLoading;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.booking_select_place_screen);

		// The location type is taken from the intent on every create, replacing any restored
		// value.
		mLocationType = (LocationType) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_LOCATION_TYPE);
		((TextView) findViewById(R.id.navigation_bar_title)).setText(mLocationType.titleResId);

		findViewById(R.id.navigation_bar_left_button).setOnClickListener(this);

		// initializing search
		mSearchEditText = (EditText) findViewById(R.id.destinations_search);
		View searchButton = findViewById(R.id.destinations_search_button);
		initSearch(mSearchEditText, searchButton);

		mResultsTitleTextView = (TextView) findViewById(R.id.destinations_subtitle);
		mProgress = findViewById(R.id.progress_layout);
		mNoResultsLayout = findViewById(R.id.destinations_no_results);
		
		findViewById(R.id.button_call_support).setOnClickListener(this);

		// initializing list view
		mListView = (ListView) findViewById(R.id.list_view);
		// The second argument is this screen, whose onClick handles button_airport views and reads
		// the BookingDestination from their tag.
		mAdapter = new BookingSearchAirportListAdapter(this, this);
		mListView.setAdapter(mAdapter);
	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Loading starts after onCreate, so the views that applyUiState touches already exist when
		// the events arrive.
		BookingPlacesLoadingTask.loadPlaces(getScreenReceiverId());
	}

	@Override protected void onEventReceived(int id, Bundle b) {
		super.onEventReceived(id, b);

		switch (id) {
			case Events.PLACES_LOADING: // places loading started
				mIsLoading = true;
				applyUiState();
				break;
			case Events.PLACES_LOADED: // places loading completed
				mAllDestinations = BookingDataManager.getCachedPlaces();
				mIsLoading = false;
				applyUiState();
				// Recents are read only after the place cache is ready, because LoadPlacesTask
				// resolves the profile airport through findCachedDestination.
				new LoadPlacesTask(this, mLocationType).exec();
				break;
		}
	}

	/**
	 * Initializes search functionality
	 *
	 * @param search search edit text
	 * @param searchButton search button
	 */
	private void initSearch(final EditText search, View searchButton) {
		search.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-applies the filter and switches between recent and search
				// mode.
				applyUiState();
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void afterTextChanged(Editable s) {}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				applyUiState();
				KeyboardHelper.hideSoftKeyboard(BookingSelectPlaceScreen.this, search);
				// Returning true consumes the editor action after filtering and hiding the
				// keyboard.
				return true;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The button works both ways: with focus it applies the search and hides the
				// keyboard, otherwise it opens the keyboard.
				if (search.hasFocus()) {
					applyUiState();
					KeyboardHelper.hideSoftKeyboard(BookingSelectPlaceScreen.this, search);
				} else {
					KeyboardHelper.showSoftKeyboard(BookingSelectPlaceScreen.this, search);
				}
			}
		});
	}

	@Override public void onBackPressed() {
		finishScreen(null);
	}

	/**
	 * Saves selected place to booking data and its code as recent, then closes this activity
	 *
	 * @param place select place (may be null, if user close this screen)
	 */
	private void finishScreen(BookingDestination place) {
		if (place != null) { // user has selected some place
			// Saving as recent runs in a task with no parent screen, so it can finish after this
			// activity is gone.
			new SavePlaceToResentsTask(place.getCode(), mLocationType).exec();

			switch (mLocationType) {
				case ORIGIN:
					BookingDataManager.getData().setPlaceFrom(place).save();
					break;
				case DESTINATION:
					BookingDataManager.getData().setPlaceTo(place).save();
					break;
				default:
					throw new RuntimeException("Unknown location type: " + mLocationType);
			}
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		NavigationHelper.finishActivity(this, R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.navigation_bar_left_button:
				onBackPressed();
				break;
			case R.id.button_airport:
				finishScreen((BookingDestination) view.getTag());
				break;
			case R.id.button_call_support:
				CallSupportDialog.show(this);
				break;
		}
	}

	private String getSearchString() {
		return mSearchEditText == null ? null : mSearchEditText.getText().toString();
	}

	/**
	 * Called when data is changed
	 */
	private void applyUiState() {
		if (mIsLoading) {
			mProgress.setVisibility(View.VISIBLE);
			mResultsTitleTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mNoResultsLayout.setVisibility(View.GONE);
		} else {
			mProgress.setVisibility(View.GONE);

			String search = getSearchString();
			// Null or empty text counts as not searching, so the recent list is shown.
			boolean isSearching = search != null && search.length() > 0;

			if (isSearching) {
				mResultsTitleTextView.setText(getString(R.string.booking_text_results) + ":");
				mAdapter.setItemsList(mAllDestinations);
				mAdapter.setFilter(search);
			} else {
				mResultsTitleTextView.setText(getString(R.string.booking_text_recent) + ":");
				mAdapter.setItemsList(mRecentDestinations);
				mAdapter.setFilter(null);
			}

			// isEmpty is checked after setItemsList and setFilter, so it reflects the filtered
			// result.
			boolean isEmpty = mAdapter.isEmpty();
			mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			// Example: with no recents and no search, the list, the title and the no-results view
			// are all hidden; a search that matches nothing shows the "Results:" title and the
			// no-results view.
			mResultsTitleTextView.setVisibility(isEmpty && !isSearching ? View.GONE : View.VISIBLE);
			mNoResultsLayout.setVisibility(isEmpty && isSearching ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Defines location type and its screen title
	 */
	public enum LocationType {
		ORIGIN(R.string.booking_title_select_origin),
		DESTINATION(R.string.booking_title_select_destination);

		public final int titleResId;

		LocationType(int titleRes) {
			titleResId = titleRes;
		}
	}

	/**
	 * Saves place code as recent
	 */
	private static class SavePlaceToResentsTask extends ErrorHandlingTask<Void> {
		/**
		 * Sent to BookingDao so origin and destination recents are stored apart.
		 */
		private final boolean mIsDestination;
		private final String mCode;

		public SavePlaceToResentsTask(String code, LocationType locationType) {
			super(null, true);
			setSkipCallbacksIfParentIsNull(false); // callback may be done when screen is destroyed
			mCode = code;
			mIsDestination = locationType == LocationType.DESTINATION;
		}

		@Override protected void doBackgroundTask() throws Exception {
			// Runs off the UI thread and has no success handling of its own.
			BookingDao.saveRecentPlace(getDbHelper(), mCode, mIsDestination);
		}
	}

	/**
	 * Loads recent destinations async
	 */
	private static class LoadPlacesTask extends AbstractBookingTask<BookingSelectPlaceScreen> {
		private List<BookingDestination> mRecents;
		private final boolean mIsDestination;

		public LoadPlacesTask(BookingSelectPlaceScreen parent, LocationType locationType) {
			super(parent, true);
			mIsDestination = locationType == LocationType.DESTINATION;
		}

		@Override protected void onPreExecute(BookingSelectPlaceScreen parent) {
			super.onPreExecute(parent);
			// Loading is set before the database read and cleared in onTaskEnded, so the progress
			// view covers the read.
			parent.mIsLoading = true;
			parent.applyUiState();
		}

		@Override protected void doBackgroundTask() throws Exception {
			mRecents = BookingDao.getRecentPlaces(getDbHelper(), mIsDestination);
		}

		@Override protected void onSuccess(BookingSelectPlaceScreen parent) {
			super.onSuccess(parent);

			// The traveller profile's default airport for this direction is added to the recents
			// when it exists.
			BookingTraveller profile = BookingDataManager.getData().getTraveller();
			if (profile != null) {
				String codeToAdd;

				if (mIsDestination) {
					codeToAdd = profile.getArrivalAirportCode();
				} else {
					codeToAdd = profile.getDepartureAirportCode();
				}

				// A profile code that is not in the cached places is ignored, and the recents stay
				// as read.
				BookingDestination place = BookingDataManager.findCachedDestination(codeToAdd);
				if (place != null) {
					if (mRecents != null) {
						// we must add place to head of list, but we must not duplicate it
						Iterator<BookingDestination> iter = mRecents.iterator();
						// Every entry with the same code is removed before the insert. Example:
						// recents [A, B, C] with profile B become [B, A, C].
						while (iter.hasNext()) {
							if (codeToAdd.equals(iter.next().getCode())) {
								iter.remove();
							}
						}
					} else {
						// When the read gave no list, a one-element list holds just the profile
						// place.
						mRecents = new ArrayList<>(1);
					}
					mRecents.add(0, place);
				}
			}

			// The list is only stored here; it appears once onTaskEnded calls applyUiState.
			parent.mRecentDestinations = mRecents;
		}

		@Override protected void onTaskEnded(BookingSelectPlaceScreen parent) {
			super.onTaskEnded(parent);
			parent.mIsLoading = false;
			parent.applyUiState();
		}
	}
}
