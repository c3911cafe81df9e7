/*
 * Runs the itinerary features through the real screens against the server the tests start: the
 * list, one itinerary, the segment screens, sharing, calendar export, changing a flight,
 * cancelling and calling support. The helpers come first. tap, rows and shape read the screen's
 * ListView adapter; press scrolls a control into view before clicking it; online switches the
 * shadowed connectivity and broadcasts the change; returnTo replays an activity result; cache
 * wraps DAO work in the app's ORMLite helper. Most tests start with overview and then itinerary,
 * and both wait for the server's load to end, so the database and rows are current before any
 * check.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.SegmentForAdapter;
import com.dravavo.viaegencia.domain.SegmentGroup;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.dao.ItineraryDao;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;
import com.dravavo.viaegencia.ui.SegmentScreenActivity;
import com.dravavo.viaegencia.ui.activities.InAppBrowserScreen;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

/** The itinerary jobs, each through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryJobsTest {

    /** Nothing a test leaves running reaches into the next one. */
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * The login most tests use. Its list holds two bookings, BR8K2M and QX4T7L.
     */
    private static final String ANNA = "anna.berg@example.com";
    private static final String ANNA_PASSWORD = "Reise2024";

    // ---- host's part

    /** The list row the predicate picks, clicked as a user taps it; returns what it opens. */
    static Activity tap(Activity screen, Predicate<Object> row) {
        // Walks the adapter positions, skips null items and clicks the first match with
        // performItemClick, so the list's item listener runs as on a real tap. Without a match it
        // throws an AssertionError instead of returning null.
        final ListView list = screen.findViewById(R.id.list_view);
        final ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && row.test(adapter.getItem(i))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return Host.next();
            }
        }
        throw new AssertionError("No such row");
    }

    /**
     * A predicate for tap that matches rows by class.
     */
    static Predicate<Object> type(Class<?> cls) {
        return cls::isInstance;
    }

    /**
     * Null items are left out, so an index here need not equal an adapter position.
     */
    static List<Object> rows(Activity screen) {
        final ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_view)).getAdapter();
        final List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                rows.add(adapter.getItem(i));
            }
        }
        return rows;
    }

    /** The screen's rows: "|" for a day's header, else the segment's type. */
    static String shape(Activity screen) {
        // For example, a day header followed by segments whose types are 4, 1, 5 and 2 gives
        // "|4152". A row that is neither SegmentGroup nor SegmentForAdapter would throw
        // ClassCastException.
        final StringBuilder shape = new StringBuilder();
        for (final Object row : rows(screen)) {
            shape.append(row instanceof SegmentGroup ? "|" : String.valueOf(((SegmentForAdapter) row).getType()));
        }
        return shape.toString();
    }

    static Activity overview() {
        final Activity overview = Host.logIn(ANNA, ANNA_PASSWORD);
        // Waits both for the booking to appear in the list and for the load to end, so later reads
        // of the cache see the stored list.
        Host.await(() -> Host.texts(overview).contains("BR8K2M") && updated(overview));
        // Taking this intent off here keeps later nextStarted calls aligned with the intents the
        // test itself causes.
        Host.nextStarted(); // the booking promo that opens by itself
        return overview;
    }

    /** Opens an itinerary from the list and waits for its refresh from the server. */
    static Activity itinerary(Activity overview, String pnr) {
        // Matches the row by booking reference, so the order of the list does not matter.
        final Activity screen = tap(overview, o -> o instanceof Itinerary && pnr.equals(((Itinerary) o).getBookingReference()));
        // Waiting for the screen's own refresh keeps a test from reading rows the refresh will
        // still replace.
        Host.await(() -> updated(screen));
        return screen;
    }

    /** Whether the connection bar tells of a load from the server that has ended. */
    static boolean updated(Activity screen) {
        // Any visible text starting with "Updated" counts. The "Offline" text seen in
        // itineraryList does not.
        return Host.texts(screen).stream().anyMatch(t -> t.startsWith("Updated"));
    }

    static void online(boolean online) {
        // Offline clears both network types and the active network; online sets a connected Wi-Fi
        // network as the active one.
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        // Either way the connectivity broadcast is sent and the main looper idled, so receivers
        // have run before the method returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result to the screen that started it, then resumes that one, as Android does. */
    static void returnTo(Activity caller, Activity child) {
        // Only a finishing child has a result to hand back. The caller is paused, given the
        // child's result code and intent, then resumed, so onActivityResult runs before onResume
        // as on a device.
        assertTrue(child.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
    }

    /** A tap on a control the user sees and may use. */
    static void press(Activity screen, int id) {
        // a control below the rows of the screen's list is scrolled to, as a user does
        for (int i = 0; i < 20 && !screen.findViewById(id).isShown(); i++) {
            // Scrolls half the list's height at a time, at most 20 times, idling the looper after
            // each step so layout catches up. A control still hidden after that fails the
            // assertion below.
            final ListView list = screen.findViewById(R.id.list_view);
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final View view = screen.findViewById(id);
        // A click on a hidden or disabled view would still work in a test, so both are asserted
        // first to keep the test to what a user can do.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    static AlertDialog dialog() {
        // The latest dialog must be both created and showing before it is returned.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok() {
        // Clicks the positive button and lets the click's work run on the main looper.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the latest dialog makes the next dialog() wait for a new one instead of
        // returning this one again.
        ShadowAlertDialog.reset();
    }

    interface CacheWork<T> {
        /**
         * Lets the lambdas throw SQLException, which cache turns into an AssertionError.
         */
        T run(ItineraryDao dao, DatabaseHelper helper) throws SQLException;
    }

    /** Works on the app's itinerary cache as the app's screens do. */
    static <T> T cache(CacheWork<T> work) {
        // Each call takes the helper from OpenHelperManager and releases it in finally, even when
        // the work fails, so the helper's use count is left as it was.
        final DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        try {
            return work.run(ItineraryDao.getInstance(), helper);
        } catch (SQLException e) {
            throw new AssertionError(e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    static List<Itinerary> cached() {
        return cache((dao, helper) -> dao.getItineraries(helper));
    }

    static Itinerary cached(String pnr) {
        // Searches by booking reference and returns null when none is stored.
        for (final Itinerary it : cached()) {
            if (pnr.equals(it.getBookingReference())) {
                return it;
            }
        }
        return null;
    }

    static String toast() {
        // Waits for any toast at all, so a test that needs a fresh one resets ShadowToast first,
        // as addToCalendar and shareItinerary do.
        Host.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the jobs

    /** The list from the server, sorted, stored; offline from the database; refresh when back online. */
    @Test
    public void itineraryList() {
        final Activity overview = overview();
        final List<String> texts = Host.texts(overview);
        assertTrue(texts.contains("Anna Berg"));
        // Positions in the texts follow the order on screen, so QX4T7L must be listed above
        // BR8K2M.
        assertTrue(texts.indexOf("QX4T7L") < texts.indexOf("BR8K2M"));
        // Both bookings are stored, BR8K2M with six segments, and the traveller name id from the
        // server is saved on the user.
        assertEquals(2, cached().size());
        assertEquals(6, cached("BR8K2M").getSegments().size());
        assertEquals("BERG/ANNA MS", UserPreferences.getUser().getTravellerNameId());

        // Offline, the bar says so, the right navigation and call buttons are disabled and refresh
        // is hidden.
        online(false);
        assertTrue(Host.texts(overview).stream().anyMatch(t -> t.startsWith("Offline")));
        assertFalse(overview.findViewById(R.id.navigation_bar_right_button).isEnabled());
        assertFalse(overview.findViewById(R.id.call_button).isEnabled());
        assertFalse(overview.findViewById(R.id.refresh_button).isShown());
        // the app started again while offline shows the stored list
        final Activity offline = Robolectric.buildActivity(ItineraryOverviewScreen.class).setup().get();
        Host.await(() -> Host.texts(offline).contains("BR8K2M") && Host.texts(offline).contains("Anna Berg"));

        // Emptying the cache first proves that the two bookings counted after the refresh came
        // from the server again.
        cache((dao, helper) -> {
            dao.clearAll(helper);
            return null;
        });
        online(true);
        press(overview, R.id.refresh_button);
        // The refresh button is enabled again once the load has ended, and only then is the count
        // checked.
        Host.await(() -> overview.findViewById(R.id.refresh_button).isEnabled() && cached().size() == 2);
    }

    /** The list for a traveller with no trips: the prompt under the name. */
    @Test
    public void emptyItineraryList() {
        // A login whose list is empty: the screen shows the traveller's name and the empty-list
        // prompt, and nothing is stored.
        final Activity overview = Host.logIn("kari.lund@example.com", "Fjell2024");
        Host.await(() -> updated(overview));
        shows(overview, "Kari Lund", overview.getString(R.string.itinerary_overview_screen_empty_list_prompt));
        assertTrue(cached().isEmpty());
    }

    /** One itinerary, grouped by date, refreshed from the server into the database. */
    @Test
    public void openItinerary() {
        final Activity overview = overview();
        final Itinerary stale = cached("BR8K2M");
        // The stored copy is emptied of segments, so six segments after opening can only come from
        // the server's refresh.
        stale.setSegments(new ArrayList<Segment>());
        cache((dao, helper) -> {
            dao.updateItinerary(helper, stale);
            return null;
        });

        final Activity screen = itinerary(overview, "BR8K2M");
        // Two headers mean the segments fall on two days, with each day's segments in order below
        // its header.
        assertEquals("|4152|13", shape(screen)); // taxi, flight, bus, hotel on day 12; flight, train on day 13
        assertTrue(Host.texts(screen).contains("Bergen"));
        assertEquals(6, cached("BR8K2M").getSegments().size());
    }

    /** The seven segment screens; check-in in the in-app browser, the hotel on a map, calling the taxi and the agency. */
    @Test
    public void segmentScreens() {
        // Registers an activity with a filter for geo view intents, so the hotel's map intent has
        // something to resolve to.
        final ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        final IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        final Activity overview = overview();

        final Activity nice = itinerary(overview, "QX4T7L");
        shows(tap(nice, type(RentalCarSegment.class)), "HERTZ", "Nice Airport", "Compact", "1260,-", "H88213");
        final Activity agency = tap(nice, type(AgencySegment.class));
        shows(agency, "VIA Dravavo", "VIA-OSL", "+4722334455");
        // Calling asks for confirmation first; only after ok is the call intent started.
        press(agency, R.id.call_agency_button);
        ok();
        assertCall("+4722334455");
        nice.finish();

        final Activity bergen = itinerary(overview, "BR8K2M");
        final Activity flight = tap(bergen, type(FlightSegment.class));
        shows(flight, "Oslo Gardermoen", "Bergen Flesland", "Sas SK 4161", "07:00", "3D", "1PC", "SK2BGO");
        // The bottom-right cell copies the booking code to the clipboard and opens the check-in
        // page in the in-app browser.
        press(flight, R.id.segment_details_cell_bottom_right_layout);
        assertEquals("SK2BGO", ((ClipboardManager) flight.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        final Activity browser = Host.next();
        assertTrue(browser instanceof InAppBrowserScreen);
        assertEquals("https://checkin.example/sk", shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl());

        final Activity hotel = tap(bergen, type(HotelSegment.class));
        shows(hotel, "HOTEL ORNEN", "Single room", "1890,-", "OR-7731");
        press(hotel, R.id.segment_details_cell_bottom_right_layout);
        final Intent map = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map URI is "geo:0,0?q=" followed by the full hotel address of the segment in the
        // screen's intent.
        assertEquals("geo:0,0?q=" + ((HotelSegment) hotel.getIntent().getSerializableExtra(SegmentScreenActivity.INTENT_EXTRA_KEY_SEGMENT)).getFullHotelAddress(),
                map.getData().toString());

        shows(tap(bergen, type(TrainSegment.class)), "Oslo Airport", "Oslo S", "Train FLYTOGET 1830", "18:10");
        shows(tap(bergen, type(BusSegment.class)), "Bergen Airport", "Bergen Centre", "08:20");
        final Activity taxi = tap(bergen, type(TaxiSegment.class));
        shows(taxi, "Karl Johans Gate 1, Oslo", "Oslo Airport", "05:30");
        // The taxi's call goes to the number the segment carries, again after confirmation.
        press(taxi, R.id.call_taxi_button);
        ok();
        assertCall("+4702323");
    }

    static void shows(Activity screen, String... texts) {
        final List<String> shown = Host.texts(screen);
        // containsAll ignores order and position, and a failure prints every text shown.
        assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
    }

    static void assertCall(String number) {
        // Expects the next started intent to be a call to "tel:" plus the number, for example
        // "tel:+4722334455".
        final Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getData().toString());
    }

    /** A segment shared by SMS and by e-mail. */
    @Test
    public void shareSegment() {
        final Activity flight = tap(itinerary(overview(), "BR8K2M"), type(FlightSegment.class));
        press(flight, R.id.navigation_bar_right_button);
        // Item 0 of the share dialog starts an SMS intent whose body opens with a heading line, a
        // blank line, then route and flight.
        shadowOf(dialog()).clickOnItem(0);
        final Intent sms = Host.nextStarted();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Travel details for Anna Berg\n\nOSL-BGO, flight SK 4161\nDep. "));

        press(flight, R.id.navigation_bar_right_button);
        // Item 1 starts a chooser around a mail with the same heading and the booking code in its
        // text.
        shadowOf(dialog()).clickOnItem(1);
        final Intent mail = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Flight SK 4161 from OSL to BGO", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Travel details for Anna Berg\n\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SK2BGO"));
    }

    /** The itinerary's segments in the calendar, then again with the whole-trip event. */
    @Test
    public void addToCalendar() {
        final Activity bergen = itinerary(overview(), "BR8K2M");
        final ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Runs twice, first without the whole-trip toggle, then with it. The toast is reset each
        // time, so toast() waits for this round's message.
        for (final boolean wholeTrip : new boolean[] {false, true}) {
            press(bergen, R.id.add_to_calendar_button);
            final Activity dialog = Host.next();
            ((android.widget.CheckBox) dialog.findViewById(R.id.mark_period_toggle_button)).setChecked(wholeTrip);
            ShadowToast.reset();
            press(dialog, R.id.add_to_calendar_button);
            assertEquals(dialog.getString(R.string.add_to_calendar_success), toast());
        }
        final List<ContentValues> events = new ArrayList<ContentValues>();
        for (final ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            // Every insert goes to the calendar events URI.
            assertEquals("content://com.android.calendar/events", insert.getUri().toString());
            events.add(insert.getContentValues());
        }
        assertEquals(6 + 7, events.size()); // taxi, flight, bus, hotel, flight, train; then those and the trip
        assertEquals("Taxi: Karl Johans Gate 1, Oslo", events.get(0).getAsString("title"));
        assertEquals("Flight: OSL - BGO", events.get(1).getAsString("title"));
        assertTrue(events.get(1).getAsString("description").contains("SK2BGO"));
        // Index 12 is the whole-trip event. It starts with the first segment event and ends with
        // the sixth.
        final ContentValues trip = events.get(12);
        assertEquals("Bergen", trip.getAsString("title"));
        assertEquals(events.get(0).getAsLong("dtstart"), trip.getAsLong("dtstart"));
        assertEquals(events.get(5).getAsLong("dtend"), trip.getAsLong("dtend"));
    }

    /** The address book as the contacts app answers it: one contact, 7, with one e-mail address. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // E-mail lookups are matched by URI prefix, and only the selection "contact_id=?" with
            // argument 7 yields an address; anything else gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                final MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA1});
                if ("contact_id=?".equals(selection) && "7".equals(args[0])) {
                    emails.addRow(new Object[] {"kari.nordmann@example.com"});
                }
                return emails;
            }
            // Any other URI, such as the picked contact's, answers one row whose _ID is its last
            // path segment, so contact URI 7 gives id 7.
            final MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
            contact.addRow(new Object[] {uri.getLastPathSegment()});
            return contact;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The itinerary sent by the server to an address typed in, then to one picked from the contacts. */
    @Test
    public void shareItinerary() {
        final Activity bergen = itinerary(overview(), "BR8K2M");
        press(bergen, R.id.share_button);
        final Activity share = Host.next();
        Host.type(share, R.id.email_edit_field, "ola@example.com");
        // turned, the screen keeps the address typed in
        assertEquals("ola@example.com", Host.text(Host.turn(share), R.id.email_edit_field));
        press(share, R.id.send_button);
        assertEquals("The itinerary BR8K2M has been sent to ola@example.com.", toast());

        // Registers Contacts under the contacts authority, so the screen's queries after the pick
        // are answered by it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        press(share, R.id.address_book_button);
        final Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Delivers the pick directly, with a contact URI ending in 7, which Contacts answers with
        // its one e-mail address.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ShadowToast.reset();
        press(share, R.id.send_button);
        assertEquals("The itinerary BR8K2M has been sent to kari.nordmann@example.com.", toast());

        // back from sharing the itinerary is not loaded again, but it is when the user leaves the app and comes back
        share.onBackPressed();
        returnTo(bergen, share);
        // Right after returning, the bar still shows the last load, so nothing was reloaded.
        assertTrue(updated(bergen));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bergen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bergen);
        // After a pause and resume the updated text is gone, which means a load has started; the
        // wait lets it end before the test does.
        assertFalse(updated(bergen));
        Host.await(() -> updated(bergen));
    }

    /** A flight changed to one found for a chosen date and time; the itinerary reloads with it. */
    @Test
    public void changeFlight() {
        final Activity bergen = itinerary(overview(), "BR8K2M");
        // The right navigation button is pressed first; the tap on the changeable flight's row
        // then opens the change screen.
        press(bergen, R.id.navigation_bar_right_button);
        final Activity change = tap(bergen, o -> o instanceof FlightSegment && ((FlightSegment) o).isChangable());
        final ListView list = change.findViewById(R.id.list_view);
        loaded(change);

        // Segment 1 of the stored booking is the flight being changed; the chosen date is one day
        // before it.
        final FlightSegment old = (FlightSegment) cached("BR8K2M").getSegments().get(1);
        final Calendar chosen = com.dravavo.viaegencia.utils.DateTimeUtilities.getDefaultCalendar();
        chosen.setTime(old.getDepartureDate());
        chosen.add(Calendar.DAY_OF_MONTH, -1);
        press(change, R.id.change_segment_screen_date_spinner);
        // Each picker is driven through its dialog, date then time, and each change starts a new
        // search, so loaded follows each one.
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        loaded(change);
        press(change, R.id.change_segment_screen_time_spinner);
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(13, 0);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        chosen.set(Calendar.HOUR_OF_DAY, 13);
        chosen.set(Calendar.MINUTE, 0);
        loaded(change);
        // The date spinner shows a two-digit day and month and a four-digit year, separated by
        // dots.
        assertEquals(String.format("%02d.%02d.%d", chosen.get(Calendar.DAY_OF_MONTH), chosen.get(Calendar.MONTH) + 1, chosen.get(Calendar.YEAR)),
                Host.text(change, R.id.change_segment_screen_date_spinner));
        final AvailableChangeSegment first = (AvailableChangeSegment) list.getAdapter().getItem(0);
        final long firstDeparture = first.getMainItem().getDepartureDateTime().getTime();
        // The first offer must depart no earlier than one minute before the chosen time and less
        // than 24 hours after it.
        assertTrue(firstDeparture >= chosen.getTimeInMillis() - 60000 && firstDeparture < chosen.getTimeInMillis() + 24 * 3600000L);

        // Books the first offer, confirms it, then replays results back up the chain: confirmation
        // to change screen, change screen to itinerary.
        list.getChildAt(0).findViewById(R.id.button_book).performClick();
        final Activity confirm = Host.next();
        press(confirm, R.id.button_confirm);
        Host.await(confirm::isFinishing);
        returnTo(change, confirm);
        returnTo(bergen, change);
        // Built as carrier code, a space and the number, the form getFlightNumber has after the
        // reload.
        final String number = first.getMainItem().getCarrierCode() + " " + first.getMainItem().getFlightNumber();
        Host.await(() -> rows(bergen).stream().anyMatch(r -> r instanceof FlightSegment
                && number.equals(((FlightSegment) r).getFlightNumber())));
        // The new flight departs a day earlier, so it becomes stored segment 0, ahead of the taxi.
        Host.await(() -> cached("BR8K2M").getSegments().size() > 1
                && number.equals(((FlightSegment) cached("BR8K2M").getSegments().get(0)).getFlightNumber()) && updated(bergen));
        assertTrue(shape(bergen), shape(bergen).matches("\\|1+\\|452\\|13")); // the new flight's day first, each day's header once
    }

    /** Waits for the flights of the date and time set last (a dialog's button reports through the main looper). */
    static void loaded(Activity change) {
        // Idling first lets the dialog button's callback run and start the load; only then does
        // the progress check mean anything.
        shadowOf(Looper.getMainLooper()).idle();
        Host.await(() -> change.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
    }

    /** A cancellable itinerary cancelled after confirmation; the list reloads without it. */
    @Test
    public void cancelItinerary() {
        final Activity overview = overview();
        final Activity bergen = itinerary(overview, "BR8K2M");
        press(bergen, R.id.navigation_bar_right_button);
        // The cancel button is enabled for this booking, and a confirmed cancel finishes the
        // itinerary screen.
        assertTrue(bergen.findViewById(R.id.cancel_button).isEnabled());
        press(bergen, R.id.cancel_button);
        ok();
        Host.await(bergen::isFinishing);
        // The overview gets the finished screen's result, reloads without BR8K2M and keeps QX4T7L.
        returnTo(overview, bergen);
        Host.await(() -> !Host.texts(overview).contains("BR8K2M"));
        assertTrue(Host.texts(overview).contains("QX4T7L"));
    }

    /** Support called from the list, an itinerary and a segment screen; the overridden number once one is set. */
    @Test
    public void callSupport() {
        final Activity overview = overview();
        // The first call goes to the support number the server sent.
        press(overview, R.id.call_button);
        ok();
        assertCall("+4722334455");

        final UserProfile user = UserPreferences.getUser();
        // Once an override is saved to UserPreferences, both the itinerary screen and a segment
        // screen call that number instead.
        user.setOverriddenSupportPhone("+4791234567");
        UserPreferences.saveUser(user);
        final Activity bergen = itinerary(overview, "BR8K2M");
        press(bergen, R.id.call_button);
        ok();
        assertCall("+4791234567");
        final Activity bus = tap(bergen, type(BusSegment.class));
        press(bus, R.id.call_button);
        ok();
        assertCall("+4791234567");
    }
}
