/*
 * Drives the flight booking end to end under Robolectric by clicking real views. Each test logs in
 * through Host and opens the booking from the itinerary list. It then waits with Host.await until
 * loading ends and takes each newly started screen from Host.next. Small helpers each advance one
 * screen (flights, flightList, tapFlight, chooseFare), and larger ones chain them to reach deeper
 * screens (oneWayToOptions, roundTripStatus, toSummary). The itinerary list stays in mOverview
 * between steps, and what the screens stored is read back from BookingDataManager.getData and
 * PreferencesManager.
 */
package com.dravavo.viaegencia.ui.activities.secured.booking;

import static com.dravavo.viaegencia.Host.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.logic.booking.BookingData;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.logic.prefs.PreferencesManager;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.ui.PresentationUtils;
import com.dravavo.viaegencia.ui.activities.BookingPromoScreen;
import com.dravavo.viaegencia.ui.activities.LoginScreen;
import com.dravavo.viaegencia.ui.adapters.BookingExtraInfoAdapter;
import com.dravavo.viaegencia.ui.adapters.BookingPricesListAdapter;
import com.dravavo.viaegencia.ui.dialogs.MessageDialog;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The flight-booking jobs as a user meets them: from the Book button of the itinerary list through
 * the booking screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/** Nothing a test leaves running reaches into the next one. */
	@After
	public void settle() {
		Host.settle();
	}

	/**
	 * The itinerary list of the logged-in user, set by logIn. openBooking, book, trips and the
	 * result hand-offs all dereference it, so a test must log in before using them.
	 */
	private Activity mOverview;

	// ---- the user's steps

	/** Logs in as a user who may book, leaves the promo and opens the booking from the Book button. */
	private Activity start() {
		// The third argument is text the itinerary list must show before the flow continues; for
		// this account it is "QX4T7L".
		logIn("anna.berg@example.com", "Reise2024", "QX4T7L");
		// Asserts that the promo is the next screen started after login, so it is taken off the
		// queue before the booking screen is looked for.
		started(BookingPromoScreen.class);
		return openBooking();
	}

	/** Logs in; waits until the itinerary list shows the text and has stopped loading. */
	private void logIn(String email, String password, String shown) {
		mOverview = Host.logIn(email, password);
		// Waiting for the text alone is not enough: the progress bar must also be hidden, so later
		// clicks land on a list that has finished loading.
		Host.await(() -> Host.texts(mOverview).contains(shown) && !mOverview.findViewById(R.id.loading_progress_bar).isShown());
	}

	/** Taps Book on the itinerary list; returns the opening screen with the profile loaded. */
	private Activity openBooking() {
		mOverview.findViewById(R.id.book_button).performClick();
		final Activity opening = Host.next();
		// The destination field stays empty until the profile's airports arrive, so a non-empty
		// text is the sign that the opening screen has its data.
		Host.await(() -> text(opening, R.id.text_to_value).length() > 0);
		return opening;
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted UI work such as dialogs, list
		// filtering and result handling is done before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id, Object... args) {
		// Resolves app strings with their format arguments, so expectations follow the app's
		// resources rather than hard-coded wording.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static Calendar day(int days) {
		// Counts days from now in GMT and goes back for negative values. For example, day(0) is
		// today, day(3) is three days later and day(-2) is two days before today.
		final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** Picks the day from the date picker the button opens. */
	private static void pickDate(Activity a, int button, int days) {
		a.findViewById(button).performClick();
		// The cast assumes the button's click showed a DatePickerDialog as the latest dialog; any
		// other dialog type fails here with a ClassCastException.
		final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		final Calendar c = day(days);
		// Calendar.MONTH is zero-based, and so is the month argument of
		// DatePickerDialog.updateDate, so the value is passed through unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Only the positive button applies the picked date; the trailing idle lets the screen's
		// reaction to the date run before the caller asserts.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static AlertDialog dialog() {
		// Idles first so that a dialog shown by a posted task already exists when the latest
		// dialog is read.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		// String.valueOf turns a missing message into the text "null", so a comparison fails as an
		// assertion instead of throwing a NullPointerException.
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Answers the latest dialog with its positive (or the only) button. */
	private static void answer(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
		dialog().getButton(which).performClick();
		idle();
	}

	/** Hands a finished screen's result to its caller, as Android would. */
	private static void result(Activity caller, Activity started) {
		// Calls the caller's result handling with the finished screen's launch intent, its result
		// code and its result data. Without this the caller never learns what the closed screen
		// chose.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	private static ListView flightList(Activity flights) {
		// The list is read only after its progress layout is gone; before that the adapter may
		// still be empty.
		Host.await(() -> flights.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		final ListView list = flights.findViewById(R.id.list_view);
		// populateItems lays out the rows under Robolectric, so getChildAt and performItemClick
		// can reach them.
		shadowOf(list).populateItems();
		return list;
	}

	/** The flights a user can tap, in list order. */
	private static List<Integer> bookable(ListView list) {
		final List<Integer> positions = new ArrayList<Integer>();
		final ListAdapter adapter = list.getAdapter();
		// Adapter positions include the header views, so the loop starts after them and the
		// returned values can go straight to performItemClick. With one header and a disabled row
		// at position 1, the first value is 2. Rows whose isEnabled is false, and which so cannot
		// be tapped, are left out.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			if (adapter.isEnabled(i)) {
				positions.add(i);
			}
		}
		return positions;
	}

	/** Taps the flight at the list position; returns the details screen with its fares loaded. */
	private static Activity tapFlight(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		final Activity details = Host.next();
		// The fares appear as child rows of prices_list_layout, so at least one child means the
		// details screen has loaded its fares.
		Host.await(() -> ((ViewGroup) details.findViewById(R.id.prices_list_layout)).getChildCount() > 0);
		return details;
	}

	private static View fare(Activity details, int index) {
		return ((ViewGroup) details.findViewById(R.id.prices_list_layout)).getChildAt(index);
	}

	/** Selects the fare and continues; returns the next screen. */
	private static Activity chooseFare(Activity details, int index) {
		fare(details, index).findViewById(R.id.button_select).performClick();
		// The continue button is shown only after a fare is selected, so the select click must
		// come first.
		details.findViewById(R.id.button_continue).performClick();
		return Host.next();
	}

	/** One way from the profile's airports, two days ahead: the first bookable flight, its first fare. */
	private Activity oneWayToOptions() {
		return oneWayToOptions(start());
	}

	private static Activity oneWayToOptions(Activity opening) {
		final ListView list = flightList(flights(opening, 2));
		// get(0) throws IndexOutOfBoundsException when the chosen day has no bookable flight.
		return loaded(chooseFare(tapFlight(list, bookable(list).get(0)), 0));
	}

	/** One way from the opening screen, the days ahead; returns the flight list screen. */
	private static Activity flights(Activity opening, int days) {
		// One way is chosen before the date so that only the departure date matters for the
		// search.
		opening.findViewById(R.id.radio_button_one_way).performClick();
		pickDate(opening, R.id.button_departure_date, days);
		opening.findViewById(R.id.button_continue).performClick();
		return Host.next();
	}

	private static Intent started(Class<?> screen) {
		final Intent intent = Host.nextStarted();
		// The class name of the started intent's component must equal the expected screen; a
		// missing intent fails with a NullPointerException.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Activity loaded(Activity options) {
		Host.await(() -> options.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		return options;
	}

	// ---- the jobs

	@Test
	public void startBookingShowsTheProfilesAirportsAndToday() {
		final Activity opening = start();
		assertEquals("Oslo, Norway (OSL)", text(opening, R.id.text_from_value));
		assertEquals("Bergen, Norway (BGO)", text(opening, R.id.text_to_value));
		// The expected date is formatted by the same DateTimeUtilities call the screen uses, so
		// the assertion does not depend on the display format.
		final String today = DateTimeUtilities.getInstance().formatDisplayDate(day(0).getTime());
		assertEquals(today, text(opening, R.id.button_departure_date));
		assertEquals(today, text(opening, R.id.button_return_date));
		assertTrue(opening.findViewById(R.id.button_continue).isShown());
		opening.findViewById(R.id.navigation_bar_left_button).performClick();
		// The left navigation button starts the info screen; Host.open brings it up from that
		// intent so its texts can be checked.
		assertTrue(Host.texts(Host.open(started(BookingInfoScreen.class))).contains(str(R.string.booking_text_booking_info_1)));
	}

	@Test
	public void promoOpensOnceAndFromItsBarAndPlaysTheVideo() {
		logIn("anna.berg@example.com", "Reise2024", "QX4T7L");
		// The promo is the first screen after this user's login.
		final Activity promo = Host.next();
		assertTrue(promo instanceof BookingPromoScreen);
		promo.findViewById(R.id.promo_video_button).performClick();
		final Intent video = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(str(R.string.booking_promo_video_url), video.getDataString());
		// The return button finishes the promo and leaves the itinerary list below.
		promo.findViewById(R.id.promo_return_button).performClick();
		assertTrue(promo.isFinishing());
		// After a reload no screen is started, which shows that the promo opens only once and not
		// on every refresh.
		mOverview.findViewById(R.id.refresh_button).performClick();
		Host.await(() -> !mOverview.findViewById(R.id.loading_progress_bar).isShown());
		assertNull(Host.nextStarted());
		// The promo bar on the itinerary list still opens the promo on demand.
		mOverview.findViewById(R.id.booking_promo_button).performClick();
		started(BookingPromoScreen.class);
	}

	@Test
	public void bookIsRefusedToAUserWhoMayNotBook() {
		logIn("kari.lund@example.com", "Fjell2024", "Kari Lund");
		// The Book button is shown even to a user who may not book; the refusal comes only on tap,
		// as a dialog, and no screen is started.
		assertTrue(mOverview.findViewById(R.id.book_button).isShown());
		started(BookingPromoScreen.class);
		mOverview.findViewById(R.id.book_button).performClick();
		assertEquals(str(R.string.booking_is_not_allowed), message(dialog()));
		assertNull(Host.nextStarted());
	}

	/** The places the place screen lists, as shown. */
	private static List<String> places(Activity place) {
		// Idles so that filtering posted after setText has been applied before the rows are read.
		idle();
		final ListView list = place.findViewById(R.id.list_view);
		shadowOf(list).populateItems();
		final List<String> names = new ArrayList<String>();
		// A hidden list counts as empty, which covers the no-results case; every row is assumed to
		// be a TextView.
		for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static Activity openPlaces(Activity opening, int button) {
		opening.findViewById(button).performClick();
		final Activity place = Host.next();
		// Places load asynchronously; the search and the list are read only once the progress
		// layout is gone.
		Host.await(() -> place.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		return place;
	}

	@Test
	public void pickPlacesBySearchWithRecentPlacesFirst() {
		final Activity opening = start();
		final Activity place = openPlaces(opening, R.id.button_to);
		// Before anything is typed, the list shows only the recent places for this field, here the
		// profile's destination.
		assertEquals(asList("Bergen, Norway (BGO)"), places(place));
		final TextView search = place.findViewById(R.id.destinations_search);
		search.setText("trond");
		assertEquals(asList("Trondheim, Norway (TRD)"), places(place));
		search.setText("cph");
		assertEquals(asList("Copenhagen, Denmark (CPH)"), places(place));
		search.setText("xyz");
		// A search with no match empties the list and shows the no-results view instead.
		assertTrue(places(place).isEmpty());
		assertTrue(place.findViewById(R.id.destinations_no_results).isShown());
		search.setText("Trondheim");
		// The full name matches exactly one place, so row 0 is Trondheim.
		assertEquals(1, places(place).size());
		((ListView) place.findViewById(R.id.list_view)).getChildAt(0).performClick();
		// The pick reaches the opening screen only through the result; only the destination
		// changes, and the origin is kept.
		result(opening, place);
		assertEquals("Trondheim, Norway (TRD)", text(opening, R.id.text_to_value));
		assertEquals("Oslo, Norway (OSL)", text(opening, R.id.text_from_value));

		final Activity again = openPlaces(opening, R.id.button_to);
		// The newly picked place now follows the earlier recent one in the list.
		assertEquals(asList("Bergen, Norway (BGO)", "Trondheim, Norway (TRD)"), places(again));
		// Going back returns no pick, so the destination chosen before stays.
		again.onBackPressed();
		result(opening, again);
		assertEquals("Trondheim, Norway (TRD)", text(opening, R.id.text_to_value));

		// The origin field keeps its own recent places, apart from the destination's.
		assertEquals(asList("Oslo, Norway (OSL)"), places(openPlaces(opening, R.id.button_from)));
	}

	private static String date(int days) {
		return DateTimeUtilities.getInstance().formatDisplayDate(day(days).getTime());
	}

	@Test
	public void pickTripTypeAndDatesUnderTheDateRules() {
		final Activity opening = start();
		assertTrue(opening.findViewById(R.id.return_date_layout).isShown());
		pickDate(opening, R.id.button_departure_date, 3);
		// A departure later than the current return date (today) moves the return to the same day,
		// day 3.
		assertEquals(date(3), text(opening, R.id.button_return_date));
		pickDate(opening, R.id.button_return_date, 5);
		// A departure on day 7 after a return on day 5 pushes the return to day 7 as well.
		pickDate(opening, R.id.button_departure_date, 7);
		assertEquals(date(7), text(opening, R.id.button_departure_date));
		assertEquals(date(7), text(opening, R.id.button_return_date));
		// A return on day 4, before the departure on day 7, is refused with a toast, and the
		// return date is left at day 7.
		pickDate(opening, R.id.button_return_date, 4);
		assertEquals(str(R.string.booking_error_wrong_return_date), ShadowToast.getTextOfLatestToast());
		assertEquals(date(7), text(opening, R.id.button_return_date));
		// A departure in the past is set to today instead, and the return stays on day 7.
		pickDate(opening, R.id.button_departure_date, -2);
		assertEquals(date(0), text(opening, R.id.button_departure_date));
		assertEquals(date(7), text(opening, R.id.button_return_date));

		// flights() selects one way, which hides the return date layout on the opening screen.
		final Activity flights = flights(opening, 1);
		assertFalse(opening.findViewById(R.id.return_date_layout).isShown());
		flightList(flights);
		// The flight list's header shows the searched day, and its title names the departure leg.
		assertEquals(date(1), text(flights, R.id.text_select_date_value));
		assertEquals(str(R.string.booking_title_select_departure_flight), text(flights, R.id.navigation_bar_title));
	}

	private static List<BookingFlightGroup> shown(ListView list) {
		final List<BookingFlightGroup> groups = new ArrayList<>();
		// The cast assumes every row after the headers is a BookingFlightGroup.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			groups.add((BookingFlightGroup) list.getAdapter().getItem(i));
		}
		return groups;
	}

	private static long minutes(BookingFlightGroup g) {
		final BookingFlightSegment[] s = g.getFlight().getSegments();
		// Total travel time in minutes, from the first segment's departure to the last segment's
		// arrival, so stops are included. For example, 08:00 to 10:30 is 9,000,000 ms / 60000 =
		// 150.
		return (s[s.length - 1].getArrival().getTime() - s[0].getDeparture().getTime()) / 60000;
	}

	private static void sortBy(Activity flights, int item) {
		flights.findViewById(R.id.button_sort_by).performClick();
		// The sort popup opens on the button, and picking an entry closes it again.
		assertTrue(flights.findViewById(R.id.sort_by_popup_layout).isShown());
		final ListView sorts = flights.findViewById(R.id.list_view_sort_by);
		shadowOf(sorts).populateItems();
		shadowOf(sorts).performItemClick(item);
		assertFalse(flights.findViewById(R.id.sort_by_popup_layout).isShown());
	}

	@Test
	public void searchFlightsSortFilterAndChangeTheDay() {
		final Activity flights = flights(start(), 2);
		// The first list holds the flights within the travel policy, and the filter button then
		// offers "all".
		final int inPolicy = shown(flightList(flights)).size();
		assertEquals(str(R.string.booking_button_filter_all), text(flights, R.id.button_filter));
		// Tapping the filter shows all flights; the count must grow, and the button now offers the
		// policy view.
		flights.findViewById(R.id.button_filter).performClick();
		final List<BookingFlightGroup> all = shown(flightList(flights));
		assertTrue(all.size() > inPolicy);
		assertEquals(str(R.string.booking_button_filter_policy), text(flights, R.id.button_filter));

		// Sort entry 1 orders by the first fare's amount. Ties are allowed, so the check is
		// non-decreasing.
		sortBy(flights, 1);
		List<BookingFlightGroup> sorted = shown(flightList(flights));
		assertEquals(all.size(), sorted.size());
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(sorted.get(i - 1).getFlightPrices()[0].getAmount() <= sorted.get(i).getFlightPrices()[0].getAmount());
		}
		// Sort entry 2 orders by travel time as computed by minutes.
		sortBy(flights, 2);
		sorted = shown(flightList(flights));
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(minutes(sorted.get(i - 1)) <= minutes(sorted.get(i)));
		}

		// On the flight list the shown date itself opens the picker, so the day can change without
		// going back.
		pickDate(flights, R.id.text_select_date_value, 3);
		assertEquals(date(3), text(flights, R.id.text_select_date_value));
		final Calendar departs = day(0);
		// day(0) only supplies a GMT calendar here; it is overwritten with the first shown
		// flight's departure time.
		departs.setTime(shown(flightList(flights)).get(0).getFlight().getSegments()[0].getDeparture());
		// The first shown flight must leave on the picked day, compared by day of year.
		assertEquals(day(3).get(Calendar.DAY_OF_YEAR), departs.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void flightDetailsFaresAndFareRulesThenChooseAFare() {
		final ListView list = flightList(flights(start(), 2));
		// The group is taken before the tap so it can be compared with the selection that
		// BookingDataManager holds later.
		final Object group = list.getAdapter().getItem(bookable(list).get(0));
		final Activity details = tapFlight(list, bookable(list).get(0));
		// The trip text may name a stop between origin and destination, so the middle part is
		// optional.
		assertTrue(text(details, R.id.text_trip).matches("Oslo, Norway - (.* - )?Bergen, Norway"));
		assertEquals("Economy", ((TextView) fare(details, 0).findViewById(R.id.text_name)).getText().toString());
		assertEquals("Economy Flex", ((TextView) fare(details, 1).findViewById(R.id.text_name)).getText().toString());
		// The continue button stays hidden until a fare is selected.
		assertFalse(details.findViewById(R.id.button_continue).isShown());

		// The info button of a fare opens its rules; the wait ends once the rule text has loaded.
		fare(details, 1).findViewById(R.id.button_info).performClick();
		final Activity rules = Host.next();
		Host.await(() -> text(rules, R.id.text_content).contains("Changes: free of charge."));
		assertEquals("Economy Flex", text(rules, R.id.text_price_name));

		fare(details, 1).findViewById(R.id.button_select).performClick();
		assertTrue(details.findViewById(R.id.button_continue).isShown());
		details.findViewById(R.id.button_continue).performClick();
		assertTrue(loaded(Host.next()) instanceof BookingOptionsScreen);
		// Continuing stores the chosen group and fare in BookingData. The policy flag is set for
		// the departure because the flight came from the default, policy-filtered list.
		final BookingData data = BookingDataManager.getData();
		assertEquals(group, data.getDepartureFlightGroup());
		assertEquals("Economy Flex", data.getDeparturePrice().getDescription());
		assertTrue(data.getApplyTravelPolicy().getDeparture());
	}

	/** Chooses the first bookable flight of the list screen and its first fare; returns the next screen. */
	private static Activity firstFlight(Activity flights) {
		final ListView list = flightList(flights);
		return chooseFare(tapFlight(list, bookable(list).get(0)), 0);
	}

	/** A round trip OSL-BGO, out in two days and back in four, each leg its first flight and fare. */
	private Activity roundTripStatus() {
		// The opening screen starts as a round trip, so setting both dates and continuing searches
		// the outbound leg first.
		final Activity opening = start();
		pickDate(opening, R.id.button_departure_date, 2);
		pickDate(opening, R.id.button_return_date, 4);
		opening.findViewById(R.id.button_continue).performClick();
		// After the outbound fare, the status screen marks the return as not selected and hides
		// the button that continues the booking.
		final Activity status = firstFlight(Host.next());
		assertTrue(status.findViewById(R.id.layout_return_not_selected).isShown());
		assertFalse(status.findViewById(R.id.button_continue_booking).isShown());
		// The continue button inside the not-selected layout opens the return search, with the
		// trip reversed.
		status.findViewById(R.id.layout_return_not_selected).findViewById(R.id.button_continue).performClick();
		final Activity back = Host.next();
		assertEquals(str(R.string.booking_title_select_return_flight), text(back, R.id.navigation_bar_title));
		assertEquals("Bergen, Norway - Oslo, Norway", text(back, R.id.text_trip));
		final Activity both = firstFlight(back);
		// Choosing the return fare leads to the status screen with both legs, which loads before
		// it is returned.
		Host.await(() -> both.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		return both;
	}

	private static String price(int amount) {
		return PresentationUtils.formatFlightPrice(amount);
	}

	@Test
	public void roundTripOverviewWithAlternativePrices() {
		final Activity status = roundTripStatus();
		final BookingData data = BookingDataManager.getData();
		// The sum of the two one-way fares is what the total shows when no alternative price is
		// chosen.
		final int legs = data.getDeparturePrice().getAmount() + data.getReturnPrice().getAmount();
		assertTrue(status.findViewById(R.id.layout_return_flight_item).isShown());
		assertEquals(price(legs), text(status, R.id.text_total_price));
		final ViewGroup alternatives = status.findViewById(R.id.alternative_prices_list_layout);
		assertTrue(status.findViewById(R.id.alternative_prices_layout).isShown());
		// Row 0 of the alternatives is the round-trip fare, and its price text is kept to compare
		// totals.
		final View roundTrip = alternatives.getChildAt(0);
		assertEquals("Round trip Economy", ((TextView) roundTrip.findViewById(R.id.text_name)).getText().toString());
		final String rtPrice = ((TextView) roundTrip.findViewById(R.id.text_price)).getText().toString();

		// Selecting the round-trip fare makes its price the total and hides the departure leg's
		// own price.
		roundTrip.findViewById(R.id.button_select).performClick();
		assertEquals(rtPrice, text(status, R.id.text_total_price));
		assertFalse(status.findViewById(R.id.layout_departure_flight_item).findViewById(R.id.text_price_layout).isShown());
		// The original-price button switches back to the sum of the legs; the round trip is then
		// selected again before going on.
		status.findViewById(R.id.original_price_item_layout).findViewById(R.id.button_select).performClick();
		assertEquals(price(legs), text(status, R.id.text_total_price));
		roundTrip.findViewById(R.id.button_select).performClick();

		// From the status screen, each leg can be viewed (the details) or changed (a fresh return
		// search).
		status.findViewById(R.id.layout_departure_flight_item).findViewById(R.id.button_view).performClick();
		final Activity view = Host.next();
		Host.await(() -> view.findViewById(R.id.button_continue).isShown());
		status.findViewById(R.id.layout_return_flight_item).findViewById(R.id.button_change).performClick();
		final Activity change = Host.next();
		flightList(change);
		assertEquals(str(R.string.booking_title_select_return_flight), text(change, R.id.navigation_bar_title));

		// Continuing stores the round-trip fare, and the selected total then equals the price
		// shown for it.
		status.findViewById(R.id.button_continue_booking).performClick();
		assertTrue(loaded(Host.next()) instanceof BookingOptionsScreen);
		assertEquals("Round trip Economy", data.getRoundtripPrice().getDescription());
		assertEquals(rtPrice, price(BookingDataManager.getSelectedTotalPrice()));

		// recreated (e.g. turned), the overview shows the selection it holds and books the total it shows
		final Activity again = Host.open(status.getIntent());
		Host.await(() -> again.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		final View original = again.findViewById(R.id.original_price_item_layout).findViewById(R.id.button_select);
		assertTrue(original.isSelected());
		assertEquals(price(legs), text(again, R.id.text_total_price));
		assertTrue(again.findViewById(R.id.layout_departure_flight_item).findViewById(R.id.text_price_layout).isShown());
		again.findViewById(R.id.button_continue_booking).performClick();
		assertNull(data.getRoundtripPrice());

		// a price list on its own: the original price, selected at first, gives way to a listed price chosen
		final BookingPricesListAdapter prices = new BookingPricesListAdapter(again, null);
		final LinearLayout rows = new LinearLayout(again);
		// The adapter puts its rows into the given layout; the layout is not part of any screen
		// here.
		prices.attachLayout(rows);
		prices.setPriceList(new BookingFlightPrice[] {data.getDeparturePrice()});
		final Button originalPrice = new Button(again);
		// The button is registered with the adapter as the original-price choice and starts
		// selected.
		prices.manageSelectOriginPriceButton(originalPrice);
		// Row 0 is the only price given; selecting it deselects the original-price button.
		rows.getChildAt(0).findViewById(R.id.button_select).performClick();
		assertFalse(originalPrice.isSelected());
	}

	/** The option row (0 deviation, 1 extra info, 2 identification, 3 seats) of the options screen. */
	private static View option(Activity options, int index) {
		return ((ViewGroup) options.findViewById(R.id.option_layouts)).getChildAt(index);
	}

	/** The texts a user sees in the view. */
	private static List<String> texts(View view) {
		final List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE is skipped together with all its children, so texts inside a
		// hidden parent are never collected.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			// Children are walked depth first in layout order, which is why expected lists such as
			// the extra-info row's are given in screen order.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void optionsLoadExtraInfoIdentificationAndSeats() {
		final Activity options = oneWayToOptions();
		// The deviation row is hidden when the flight lies within the travel policy.
		assertFalse(option(options, 0).isShown());
		// The extra-info row lists each field with whether it is required.
		assertEquals(asList("›", str(R.string.booking_extra_info_title), "Project number", str(R.string.booking_text_required),
				"Cost centre", str(R.string.booking_text_not_required)), texts(option(options, 1)));
		final List<String> ids = texts(option(options, 2));
		assertTrue(ids.toString(), ids.contains("Frequent flyer SK123456789"));
		assertTrue(texts(option(options, 3)).contains(str(R.string.booking_extra_seating_title)));
		// Continue stays disabled while the required project number is empty; the extra-info test
		// shows it enabled once that is filled.
		assertFalse(options.findViewById(R.id.button_continue).isEnabled());
	}

	@Test
	public void optionsThatCannotLoadOfferARetryThenCloseTheBooking() {
		final Activity opening = start();
		final ListView list = flightList(flights(opening, 2));
		final Activity details = tapFlight(list, bookable(list).get(0));
		fare(details, 0).findViewById(R.id.button_select).performClick();
		// The server is stopped after the fare is chosen, so the options request fails when
		// continue is tapped.
		Host.startServer().stop();
		details.findViewById(R.id.button_continue).performClick();
		final Activity options = Host.next();
		// The failure arrives asynchronously as a dialog offering to try again.
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(str(R.string.booking_error_options_try_again), message(dialog()));
		// The retry fails too, and the dialog then offers only to close the booking, with the
		// options content hidden.
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.await(() -> message(dialog()).equals(str(R.string.booking_error_options_close)));
		assertFalse(options.findViewById(R.id.content_layout).isShown());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Closing finishes the options, details and opening screens together.
		assertTrue(options.isFinishing() && details.isFinishing() && opening.isFinishing());
		result(mOverview, opening);
		// Once the result reaches the itinerary list, the booking data no longer holds a flight.
		assertNull(BookingDataManager.getData().getDepartureFlightGroup());
	}

	/** Android's part when the screen on top closes: the screen below resumes. */
	private static void resume(Activity activity) {
		// Pausing and resuming runs the screen's resume handling, which refreshes it with what the
		// closed screen saved. Tests call this themselves after a screen above finishes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
	}

	/** One way in two days on the first flight outside the travel policy ("Show all"); returns the options. */
	private Activity outOfPolicyToOptions() {
		final Activity flights = flights(start(), 2);
		// There is no upper bound on the day: the loop ends only by returning an options screen.
		for (int day = 3; ; day++) {
			// The list first shows the policy flights; it is remembered in order to spot the
			// flights outside the policy.
			final List<BookingFlightGroup> inPolicy = shown(flightList(flights));
			flights.findViewById(R.id.button_filter).performClick();
			final ListView list = flightList(flights);
			for (int p : bookable(list)) {
				// A bookable flight shown under "all" but missing from the policy list is outside
				// the policy.
				if (!inPolicy.contains(list.getAdapter().getItem(p))) {
					return loaded(chooseFare(tapFlight(list, p), 0));
				}
			}
			// none bookable that day: the policy's flights of the next day
			flights.findViewById(R.id.button_filter).performClick();
			flightList(flights);
			// The search starts on day 2, so the next tries are days 3, 4 and so on.
			pickDate(flights, R.id.text_select_date_value, day);
		}
	}

	@Test
	public void giveAPolicyDeviationReasonIncludingAFreeText() {
		final Activity options = outOfPolicyToOptions();
		// Outside the policy, the deviation row asks for a required reason.
		assertTrue(texts(option(options, 0)).contains(str(R.string.booking_text_required)));
		option(options, 0).performClick();
		final Activity deviation = Host.next();
		assertTrue(text(deviation, R.id.deviation_note).endsWith("Please give a reason."));
		final ViewGroup reasons = deviation.findViewById(R.id.deviations_layout);
		assertEquals("The meeting time requires this flight", texts(reasons.getChildAt(0)).get(0));
		// Picking the first reason and tapping done stores it; the options row shows it after
		// resuming.
		reasons.getChildAt(0).performClick();
		deviation.findViewById(R.id.button_done).performClick();
		resume(options);
		assertTrue(texts(option(options, 0)).contains("The meeting time requires this flight"));

		option(options, 0).performClick();
		final Activity again = Host.next();
		// Row 2 of the reasons has its own text field, which appears when the row is tapped.
		final ViewGroup other = (ViewGroup) ((ViewGroup) again.findViewById(R.id.deviations_layout)).getChildAt(2);
		other.performClick();
		final TextView reason = other.findViewById(R.id.deviation_edit_text);
		assertTrue(reason.isShown());
		resume(options);
		// Before done is tapped, nothing is saved, so the options row still asks for a reason.
		assertTrue(texts(option(options, 0)).contains(str(R.string.booking_text_required)));
		reason.setText("Client meeting moved");
		again.findViewById(R.id.button_done).performClick();
		resume(options);
		// The typed text becomes the stored reason.
		assertTrue(texts(option(options, 0)).contains("Client meeting moved"));
	}

	/** Fills the extra information (project, cost centre item) on the options' extra-info screen. */
	private static Activity extraInfo(Activity options, String project, int costCentre) {
		option(options, 1).performClick();
		final Activity extra = Host.next();
		final ViewGroup fields = extra.findViewById(R.id.extra_fields_layout);
		((TextView) fields.getChildAt(0).findViewById(R.id.extra_field_edit_text)).setText(project);
		// A negative index such as -1 leaves the cost centre unset.
		if (costCentre >= 0) {
			// The spinner opens a list dialog, and clickOnItem picks the entry at that index.
			fields.getChildAt(1).findViewById(R.id.extra_field_spinner).performClick();
			shadowOf(dialog()).clickOnItem(costCentre);
			idle();
		}
		// Done checks the fields first; on invalid input the screen stays open and shows a dialog.
		extra.findViewById(R.id.button_done).performClick();
		return extra;
	}

	@Test
	public void fillExtraInfoTextAndChoiceWithTheirChecks() {
		final Activity options = oneWayToOptions();
		final Activity extra = extraInfo(options, "P<7>", 1);
		// "P<7>" holds forbidden characters, so the dialog lists "<>&" and the screen stays open.
		assertEquals(str(R.string.booking_extra_info_invalid_chars, "<>&"), message(dialog()));
		assertFalse(extra.isFinishing());
		final ViewGroup fields = extra.findViewById(R.id.extra_fields_layout);
		// Cost centre entry 1 is "Engineering".
		assertEquals("Engineering", ((TextView) fields.getChildAt(1).findViewById(R.id.extra_field_spinner)).getText().toString());
		final TextView project = fields.getChildAt(0).findViewById(R.id.extra_field_edit_text);
		project.setText("PRJ-4711-0099");
		// The field keeps at most ten characters: "PRJ-4711-0099" has 13, of which "PRJ-4711-0" is
		// kept.
		assertEquals("PRJ-4711-0", project.getText().toString());
		extra.findViewById(R.id.button_done).performClick();
		assertTrue(extra.isFinishing());
		resume(options);
		assertTrue(texts(option(options, 1)).containsAll(asList("PRJ-4711-0", "Engineering")));
		assertTrue(options.findViewById(R.id.button_continue).isEnabled());
		// The saved value also reaches the BookingData kept by PreferencesManager.
		assertEquals("PRJ-4711-0", PreferencesManager.get(BookingData.class).getExtraInfo()[0].getSelectedValue().getValue());

		option(options, 1).performClick();
		final Activity again = Host.next();
		((TextView) ((ViewGroup) again.findViewById(R.id.extra_fields_layout)).getChildAt(0).findViewById(R.id.extra_field_edit_text)).setText("");
		// Leaving with the field cleared asks whether to drop the changes; the positive answer
		// closes the screen and keeps the saved value.
		again.findViewById(R.id.navigation_bar_left_button).performClick();
		assertEquals(str(R.string.booking_error_changes_not_saved), message(dialog()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		resume(options);
		assertTrue(texts(option(options, 1)).contains("PRJ-4711-0"));

		// a row filled again for another text field keeps that field's whole value
		final BookingExtraInfoAdapter adapter = new BookingExtraInfoAdapter(again);
		adapter.attachLayout(new LinearLayout(again));
		adapter.setItemsList(asList(PreferencesManager.get(BookingData.class).getExtraInfo()[0]));
		final BookingExtraInfo note = new BookingExtraInfo();
		note.setTypeString("TEXT");
		// The value has 34 characters, more than the ten the project field allows.
		note.setSelectedValue("A note of more than ten characters");
		adapter.setItemsList(asList(note));
		assertEquals("A note of more than ten characters", note.getTemporaryValue().getValue());
	}

	@Test
	public void chooseTheFormOfIdentification() {
		final Activity options = oneWayToOptions();
		// Only the default identification is shown before a choice is made.
		assertFalse(texts(option(options, 2)).contains("Passport NO2233445"));
		option(options, 2).performClick();
		final Activity ids = Host.next();
		final View departure = ids.findViewById(R.id.form_of_id_departure_flight);
		assertEquals("Frequent flyer SK123456789", ((TextView) departure.findViewById(R.id.text_form_of_id)).getText().toString());
		// The return flight row is hidden on a one-way trip.
		assertFalse(ids.findViewById(R.id.form_of_id_return_flight).isShown());
		departure.findViewById(R.id.button_edit).performClick();
		final AlertDialog choice = dialog();
		assertEquals(2, choice.getListView().getCount());
		// Item 1 of the two forms is the passport; the departure row shows it at once, and the
		// options row after done.
		shadowOf(choice).clickOnItem(1);
		idle();
		assertEquals("Passport NO2233445", ((TextView) departure.findViewById(R.id.text_form_of_id)).getText().toString());
		ids.findViewById(R.id.button_done).performClick();
		resume(options);
		assertTrue(texts(option(options, 2)).contains("Passport NO2233445"));
		assertFalse(texts(option(options, 2)).contains("Frequent flyer SK123456789"));
	}

	@Test
	public void chooseSeatsOnTheSeatMap() {
		final Activity opening = start();
		final ListView list = flightList(flights(opening, 2));
		int position = -1;
		for (int p : bookable(list)) {
			// Takes the first bookable flight whose first segment is not a code share. The
			// position is kept, so the second booking below reaches the same flight.
			if (position < 0 && !((BookingFlightGroup) list.getAdapter().getItem(p)).getFlight().getSegments()[0].isCodeShare()) {
				position = p;
			}
		}
		final Activity options = loaded(chooseFare(tapFlight(list, position), 0));
		option(options, 3).performClick();
		final Activity overview = Host.next();
		final View row = ((ViewGroup) overview.findViewById(R.id.seating_segments_layout)).getChildAt(0);
		row.findViewById(R.id.button_edit).performClick();
		final Activity seats = Host.next();
		final ViewGroup map = seats.findViewById(R.id.seats_layout);
		TextView free = null;
		for (int i = 0; i < map.getChildCount(); i++) {
			final View seat = map.getChildAt(i);
			// A free seat is an enabled, unselected TextView whose label differs from the seat
			// already shown as selected.
			if (free == null && seat.isEnabled() && seat instanceof TextView && !seat.isSelected()
					&& !((TextView) seat).getText().toString().equals(text(seats, R.id.selected_seat))) {
				free = (TextView) seat;
			}
		}
		free.performClick();
		final String label = free.getText().toString();
		// Tapping the seat shows its label as the selected seat.
		assertEquals(label, text(seats, R.id.selected_seat));
		assertEquals(str(R.string.booking_seating_selected_seat_label), text(seats, R.id.selected_seat_label));
		seats.findViewById(R.id.confirm_button).performClick();
		resume(overview);
		// The seat rows show the label as formatted by PresentationUtils.formatSeatNumber, not the
		// raw label.
		final String seat = PresentationUtils.formatSeatNumber(seats, label);
		assertEquals(seat, ((TextView) row.findViewById(R.id.seat_number)).getText().toString());
		overview.findViewById(R.id.button_done).performClick();
		resume(options);
		assertTrue(texts(option(options, 3)).contains(seat));

		// once booked, the seat is taken on the seat map of the next booking of that flight
		book(toSummary(options), opening);
		final ListView again = flightList(flights(openBooking(), 2));
		final Activity next = loaded(chooseFare(tapFlight(again, position), 0));
		option(next, 3).performClick();
		((ViewGroup) Host.next().findViewById(R.id.seating_segments_layout)).getChildAt(0).findViewById(R.id.button_edit).performClick();
		final ViewGroup nextMap = Host.next().findViewById(R.id.seats_layout);
		// Exactly one seat carries the booked label, and it is disabled.
		int shown = 0;
		for (int i = 0; i < nextMap.getChildCount(); i++) {
			if (nextMap.getChildAt(i) instanceof TextView && label.equals(((TextView) nextMap.getChildAt(i)).getText().toString())) {
				assertFalse(label, nextMap.getChildAt(i).isEnabled());
				shown++;
			}
		}
		assertEquals(1, shown);
	}

	/** Gives the required project number and continues to the summary, its fees loaded. */
	private static Activity toSummary(Activity options) {
		// -1 skips the cost centre, since only the project number is required.
		extraInfo(options, "PRJ-1", -1);
		resume(options);
		options.findViewById(R.id.button_continue).performClick();
		final Activity summary = Host.next();
		// The book button becomes enabled once the fees have loaded.
		Host.await(() -> summary.findViewById(R.id.button_book).isEnabled());
		return summary;
	}

	/** Books from the summary and continues; the booking's screens close and the itinerary list resumes. */
	private void book(Activity summary, Activity opening) {
		summary.findViewById(R.id.button_book).performClick();
		// Booking runs asynchronously; the success layout appears when it is confirmed.
		Host.await(() -> summary.findViewById(R.id.layout_successful).isShown());
		summary.findViewById(R.id.layout_successful).findViewById(R.id.button_continue).performClick();
		// Continuing finishes both the summary and the opening screen.
		assertTrue(summary.isFinishing() && opening.isFinishing());
		result(mOverview, opening);
		// Hands the result to the itinerary list and resumes it, so the list reloads.
		resume(mOverview);
	}

	private int trips() {
		final ListView list = mOverview.findViewById(R.id.list_view);
		// Header and footer rows are counted by the adapter, so they are subtracted to leave only
		// the trips.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void summaryWithFeesTermsAndBookThenTheNewTripIsListed() {
		final Activity opening = start();
		final Activity summary = toSummary(oneWayToOptions(opening));
		final BookingData data = BookingDataManager.getData();
		final int fare = data.getDeparturePrice().getAmount();
		// The total with fees must exceed the bare fare, and the summary shows that total with a
		// fee note.
		final int total = data.getPricesWithFees().getDeparture().getAmount();
		assertTrue(total > fare);
		assertEquals(price(total), text(summary, R.id.text_total_price));
		assertTrue(summary.findViewById(R.id.text_total_price_fee_note).isShown());
		// The first segment's flight number is expected among the departure items; the return
		// items are hidden on a one-way trip.
		final String flight = PresentationUtils.formatFlightNumber(data.getDepartureFlightGroup().getFlight().getSegments()[0]);
		assertTrue(texts(summary.findViewById(R.id.departure_flight_items)).toString().contains(flight));
		assertFalse(summary.findViewById(R.id.return_flight_items).isShown());
		summary.findViewById(R.id.terms_read).performClick();
		assertTrue(Host.texts(Host.open(started(BookingTermsScreen.class))).contains(str(R.string.booking_text_terms)));

		final int before = trips();
		book(summary, opening);
		// The new trip appears once the itinerary list has reloaded.
		Host.await(() -> trips() == before + 1);

		// the same flight once more cannot be confirmed: the failure is shown and cancel closes the booking
		final Activity second = openBooking();
		final Activity failing = toSummary(oneWayToOptions(second));
		// Booking the same flight again fails, and the summary shows the failure layout.
		failing.findViewById(R.id.button_book).performClick();
		Host.await(() -> failing.findViewById(R.id.layout_not_successful).isShown());
		failing.findViewById(R.id.button_cancel).performClick();
		assertTrue(failing.isFinishing() && second.isFinishing());
		// Cancel closes the booking with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
	}

	@Test
	public void cancelTheBooking() {
		final Activity opening = start();
		// Continuing at once searches with the defaults: the profile's airports, a round trip and
		// today.
		opening.findViewById(R.id.button_continue).performClick();
		final Activity flights = Host.next();
		flightList(flights);
		flights.findViewById(R.id.navigation_bar_right_button).performClick();
		assertEquals(str(R.string.booking_dialog_cancel_message), message(dialog()));
		// The negative answer keeps the booking open.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(flights.isFinishing());
		flights.findViewById(R.id.navigation_bar_right_button).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// The positive answer closes the flight list and the opening screen with RESULT_CANCELED.
		assertTrue(flights.isFinishing() && opening.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(opening).getResultCode());
		result(mOverview, opening);
		// Once the result reaches the itinerary list, the booking data no longer holds an origin,
		// and a new booking can start.
		assertNull(BookingDataManager.getData().getPlaceFrom());
		assertTrue(openBooking() != null);
	}

	@Test
	public void anErrorThatClosesBookingClosesTheFlow() {
		final Activity opening = start();
		final Activity place = openPlaces(opening, R.id.button_to);
		// Choosing the origin as destination makes the flight search fail with an error from the
		// server.
		Host.type(place, R.id.destinations_search, "OSL");
		assertEquals(1, places(place).size());
		((ListView) place.findViewById(R.id.list_view)).getChildAt(0).performClick();
		result(opening, place);
		opening.findViewById(R.id.button_continue).performClick();
		final Activity flights = Host.next();
		Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		final AlertDialog error = dialog();
		assertEquals("Origin and destination are the same.", message(error));
		// The error dialog's negative button is labelled to close the booking, and it finishes
		// both screens.
		assertEquals(str(R.string.button_close_booking), error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(flights.isFinishing() && opening.isFinishing());
	}

	/** A dialog that the app closes after the user left the screen and came back closes. */
	@Test
	public void aDialogClosedAfterTheScreenCameBackCloses() {
		// The promo screen is built on its own, with no login, only to host the dialog.
		final ActivityController<BookingPromoScreen> screen = Robolectric.buildActivity(BookingPromoScreen.class).setup();
		MessageDialog.showDialog(screen.get().getSupportFragmentManager(), Integer.MIN_VALUE, R.string.booking_is_not_allowed);
		idle();
		// The dialog fragment is the screen's only fragment.
		final DialogFragment shown = (DialogFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
		// The screen goes through stop with saved state and comes back before the dialog is
		// dismissed.
		screen.pause().stop().saveInstanceState(new Bundle()).restart().resume();
		shown.dismiss();
		idle();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void anExpiredSessionThatCannotBeRenewedEndsAtTheLogin() throws Exception {
		final Activity opening = start();
		// Keeps the server handle so its tokens can be expired.
		final standin.StandInServer server = Host.startServer();
		// After the password change, the session cannot be renewed with the old login.
		WsRequests.password("Reise2024", "Changed2025", "en");
		server.expireTokens();
		opening.findViewById(R.id.button_continue).performClick();
		final Activity flights = Host.next();
		Host.await(() -> flights.isFinishing());
		// The failed renewal finishes the flight list and starts the login screen, and the opening
		// screen is finished too.
		started(LoginScreen.class);
		assertTrue(opening.isFinishing());
	}
}
