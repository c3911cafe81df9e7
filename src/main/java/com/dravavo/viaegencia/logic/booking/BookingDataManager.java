/*
 * Keeps one BookingData for the whole process in a static field. On first use it loads it from
 * preferences, falling back to a new instance, and it also keeps an unpersisted in-memory list of
 * places. The booking methods read through getData(), so they act on whatever instance is cached.
 * From the chosen flight groups it builds segment lists and segment-to-seat-map pairs, and it
 * totals prices either per leg or as a round-trip fare. It also clamps dates, so departure stays
 * between now and the start of any chosen return flight, and return stays from the end of any
 * chosen departure flight onward.
 */
package com.dravavo.viaegencia.logic.booking;

import android.content.Context;
import android.widget.Toast;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingSegmentSeatsItem;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.prefs.PreferencesManager;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Booking data can be cached here for the length of while any booking
 * operations. Can be cleared with {@link #clearData()} method.
 */
public class BookingDataManager {

	private static final String TAG = "VIABooking";

	/**
	 * Stands for an open upper bound when no flight group limits a range. The value is half of
	 * Long.MAX_VALUE, so adding a day to it in changeDepartureDate stays within long range.
	 */
	private static final long MAX_DATE = 0x3FFFFFFFFFFFFFFFL;

	private static BookingData sBookingData;
	private static List<BookingDestination> sPlaces;

	/**
	 * Get existing or create new booking data. Data is cached using user
	 * preferences. Use {@link #saveData(BookingData)} to save data or
	 * {@link #clearData()} to clear cache.
	 */
	public static BookingData getData() {
		if (sBookingData == null) {
			// Preferences are read only while nothing is cached. After that, in-memory changes are
			// seen even if they have not been saved.
			sBookingData = PreferencesManager.get(BookingData.class);
		}
		if (sBookingData == null) {
			sBookingData = new BookingData();
		}
		return sBookingData;
	}

	public static void saveData(BookingData bookingData) {
		// Whatever instance is passed becomes the cached one, replacing any earlier instance.
		sBookingData = bookingData;
		PreferencesManager.save(bookingData);
	}

	/**
	 * Clears all booking data. Caches etc.
	 */
	public static void clearData() {
		PreferencesManager.remove(BookingData.class);
		// Both caches are dropped along with the stored data. The next getData() then finds no
		// preferences and starts a fresh BookingData.
		sBookingData = null;
		sPlaces = null;
	}

	public static void cachePlaces(List<BookingDestination> places) {
		sPlaces = places;
	}

	public static List<BookingDestination> getCachedPlaces() {
		return sPlaces;
	}

	/**
	 * Matches the destination code case-insensitively and returns the first match. It returns null
	 * when the search string is null, no places are cached or nothing matches.
	 */
	public static BookingDestination findCachedDestination(String searchString) {
		if (searchString == null) {
			return null;
		}
		if (sPlaces != null) {
			for (BookingDestination destination : sPlaces) {
				if (searchString.equalsIgnoreCase(destination.getCode())) {
					return destination;
				}
			}
		}
		return null;
	}

	public static boolean isReadyToBook() {
		BookingData bookingData = BookingDataManager.getData();
		// Example: with a departure group chosen, a one-way booking is ready, while a round trip
		// also needs a return group.
		return bookingData.getDepartureFlightGroup() != null && (!bookingData.isRoundTrip() || bookingData.getReturnFlightGroup() != null);
	}

	public static boolean checkPlaces() {
		return check(getData().getPlaceFrom(), "'from' place") && check(getData().getPlaceTo(), "'to' place");
	}

	public static boolean checkDepartureDate() {
		return check(getData().getDepartureDate(), "departure date");
	}

	public static boolean checkReturnDate() {
		return check(getData().getReturnDate(), "return date");
	}

	public static boolean checkDepartureFlight() {
		return check(getData().getDepartureFlightGroup(), "departure flight");
	}

	public static boolean checkFormOfIdOptions() {
		return check(getData().getFormOfIdOptions(), "form of id options");
	}

	public static boolean checkSeatingMaps() {
		return check(getData().getSeatMaps(), "seating maps");
	}

	/**
	 * Only the null test decides the result; objectName does not affect it.
	 */
	private static boolean check(Object object, String objectName) {
		return object != null;
	}

	public static Directional<BookingFlightSegment[]> getSegments() {
		BookingData bookingData = getData();
		BookingFlightGroup departureGroup = bookingData.getDepartureFlightGroup();
		BookingFlightGroup returnGroup = bookingData.getReturnFlightGroup();
		Directional<BookingFlightSegment[]> segments = new Directional<BookingFlightSegment[]>();
		// Chained ternaries so that a missing group or flight yields a null segment array instead
		// of failing.
		segments.setDeparture(departureGroup == null ? null : departureGroup.getFlight() == null ? null : departureGroup.getFlight().getSegments());
		segments.setReturn(returnGroup == null ? null : returnGroup.getFlight() == null ? null : returnGroup.getFlight().getSegments());
		return segments;
	}

	/**
	 * Departure segments come first, then return segments. The list is empty when no seat maps are
	 * set. An item's seat map is null when no map's segment equals that flight segment.
	 */
	public static List<BookingSegmentSeatsItem> getSegmentSeatsItems() {
		List<BookingSegmentSeatsItem> items = new ArrayList<BookingSegmentSeatsItem>();
		Directional<BookingFlightSegment[]> segments = getSegments();
		BookingSeatMap[] seatMaps = BookingDataManager.getData().getSeatMaps();
		if (segments != null && seatMaps != null) {
			if (segments.getDeparture() != null) {
				for (BookingFlightSegment segment : segments.getDeparture()) {
					items.add(new BookingSegmentSeatsItem(segment, findSeatMap(seatMaps, segment)));
				}
			}
			if (segments.getReturn() != null) {
				for (BookingFlightSegment segment : segments.getReturn()) {
					items.add(new BookingSegmentSeatsItem(segment, findSeatMap(seatMaps, segment)));
				}
			}
		}
		return items;
	}

	private static BookingSeatMap findSeatMap(BookingSeatMap[] maps, BookingFlightSegment segment) {
		if (maps != null) {
			for (BookingSeatMap seatMap : maps) {
				if (segment.equals(seatMap.getFlightSegment())) {
					return seatMap;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the full item list on every call and returns the first item whose segment id
	 * matches, or null.
	 */
	public static BookingSegmentSeatsItem getSegmentSeats(String segmentId) {
		Iterator<BookingSegmentSeatsItem> iterator = BookingDataManager.getSegmentSeatsItems().iterator();
		while (iterator.hasNext()) {
			BookingSegmentSeatsItem item = iterator.next();
			if (item.segment.getId().equals(segmentId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A round-trip price overrides the legs. Example: with departure 100, return 80 and round trip
	 * 150, the result holds only 150. Without a round-trip price it holds the two leg prices.
	 */
	public static Directional<BookingFlightPrice> getSelectedPrices() {
		Directional<BookingFlightPrice> prices = getData().getPricesSafe();
		boolean isRoundtrip = prices.getRoundtrip() != null;
		return new Directional<BookingFlightPrice>( //
				isRoundtrip ? null : prices.getDeparture(), //
				isRoundtrip ? null : prices.getReturn(), //
				prices.getRoundtrip() //
		);
	}

	public static int getSelectedTotalPrice() {
		return getTotalPrice(getData().getPricesSafe(), false);
	}

	public static int getOriginalTotalPrice() {
		return getTotalPrice(getData().getPricesSafe(), true);
	}

	public static int getTotalPriceWithFees() {
		return getTotalPrice(getData().getPricesWithFees(), false);
	}

	/**
	 * Example: with departure 100, return 80 and round trip 150, the selected total is 150 and the
	 * original total is 180. A null holder or null prices add 0.
	 */
	private static int getTotalPrice(Directional<BookingFlightPrice> prices, boolean isForcedOriginal) {
		int total = 0;
		if (prices != null) {
			if (isForcedOriginal || prices.getRoundtrip() == null) {
				total += prices.getDeparture() == null ? 0 : prices.getDeparture().getAmount();
				total += prices.getReturn() == null ? 0 : prices.getReturn().getAmount();
			} else {
				total += prices.getRoundtrip() == null ? 0 : prices.getRoundtrip().getAmount();
			}
		}
		return total;
	}

	public static boolean changeDepartureDate(long time) {
		boolean accept = true;
		// The permitted range runs from now to the start of any chosen return flight. The cutoff
		// is midnight at the start of the day after that end.
		DateSpan dates = getDepartureAvailableDatesSpan();
		Calendar cal = DateTimeUtilities .getDefaultCalendar();
		cal.setTimeInMillis(dates.to);
		DateTimeUtilities.removeTime(cal);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// A past date is raised to now and still accepted. A date on or after the cutoff is pulled
		// back to midnight of the last allowed day and reported as rejected.
		if (time < dates.from) {
			time = dates.from;
		} else if (time >= cal.getTimeInMillis()) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			time = cal.getTimeInMillis();
			accept = false;
		}
		BookingData bookingData = BookingDataManager.getData();
		bookingData.setDepartureDate(time);
		// A return date earlier than the new departure is moved up to it. Since the stored return
		// date starts at 0, the first departure change also sets it.
		if (time > bookingData.getReturnDate()) {
			bookingData.setReturnDate(time);
		}
		bookingData.save();
		return accept;
	}

	public static boolean changeReturnDate(long time) {
		boolean accept = true;
		// The lower bound is rounded down to midnight of the earliest allowed day, so a return on
		// the departure's own day is allowed.
		DateSpan dates = getReturnAvailableDatesSpan();
		Calendar cal = DateTimeUtilities .getDefaultCalendar();
		cal.setTimeInMillis(dates.from);
		DateTimeUtilities.removeTime(cal);
		if (time < cal.getTimeInMillis()) {
			time = cal.getTimeInMillis();
			accept = false;
		} else if (time > dates.to) {
			time = dates.to;
		}
		BookingDataManager.getData().setReturnDate(time).save();
		return accept;
	}

	/**
	 * Check if any return flight is later then return dates range.
	 * 
	 * @param returnFlight
	 * @return true if return flight time is ok.
	 */
	public static boolean checkReturnFlightTime(BookingFlightGroup returnFlight) {
		// True when the return flight departs strictly after the earliest allowed return time.
		// That time is the arrival of any chosen departure flight, or else the departure date.
		DateSpan returnDateSpan = getReturnAvailableDatesSpan();
		DateSpan returnFlightDateSpan = getDateSpan(returnFlight);
		return returnFlightDateSpan.from > returnDateSpan.from;
	}

	/**
	 * Check if any departure flight is earlier then departure dates range.
	 * 
	 * @param departureFlight
	 * @return true if departure flight time is ok.
	 */
	public static boolean checkDepartureFlightTime(BookingFlightGroup departureFlight) {
		// True when the departure flight arrives strictly before the start of any chosen return
		// flight, or before MAX_DATE when none is chosen.
		DateSpan departureDateSpan = getDepartureAvailableDatesSpan();
		DateSpan departureFlightDateSpan = getDateSpan(departureFlight);
		return departureFlightDateSpan.to < departureDateSpan.to;
	}

	public static void showDateCheckError(Context context) {
		Toast.makeText(context, R.string.booking_error_wrong_return_date, Toast.LENGTH_SHORT).show();
	}

	public static long getDepartureDate() {
		DateSpan dates = getDepartureAvailableDatesSpan();
		long departureDate = getData().getDepartureDate();
		// A stored date in the past, or the initial 0, reads as the start of the allowed range,
		// which is the current time.
		return Math.max(dates.from, departureDate);
	}

	public static long getReturnDate() {
		DateSpan dates = getReturnAvailableDatesSpan();
		long returnDate = getData().getReturnDate();
		return Math.max(dates.from, returnDate);
	}

	/**
	 * Returns departure available dates: from RIGHT NOW till any selected
	 * return flight.
	 */
	private static DateSpan getDepartureAvailableDatesSpan() {
		DateSpan returnDateSpan = getDateSpan(getData().getReturnFlightGroup());
		long toTimestamp = returnDateSpan == null ? MAX_DATE : returnDateSpan.from;
		return new DateSpan(System.currentTimeMillis(), toTimestamp);
	}

	/**
	 * Returns return available dates: from any selected departure flight till
	 * FOREVER ({@link #MAX_DATE}).
	 */
	private static DateSpan getReturnAvailableDatesSpan() {
		DateSpan departureDateSpan = getDateSpan(getData().getDepartureFlightGroup());
		// With no departure flight chosen, the range starts at the clamped departure date instead
		// of the flight's arrival.
		long fromTimestamp = departureDateSpan == null ? getDepartureDate() : departureDateSpan.to;
		return new DateSpan(fromTimestamp, MAX_DATE);
	}

	/**
	 * Spans from the first segment's departure to the last segment's arrival. It returns null when
	 * the group, the flight or the segments are missing or empty.
	 */
	private static DateSpan getDateSpan(BookingFlightGroup flightGroup) {
		BookingFlight flight = flightGroup == null ? null : flightGroup.getFlight();
		BookingFlightSegment[] segments = flight == null ? null : flight.getSegments();
		if (segments == null || segments.length == 0) {
			return null;
		} else {
			long dateFrom = segments[0].getDeparture().getTime();
			long dateTo = segments[segments.length - 1].getArrival().getTime();
			return new DateSpan(dateFrom, dateTo);
		}
	}

	/**
	 * Immutable pair of epoch-millisecond bounds used for the date clamping and checks.
	 */
	private static class DateSpan {

		public final long from;
		public final long to;

		public DateSpan(long from, long to) {
			this.from = from;
			this.to = to;
		}

	}
}
