/*
 * Exercises BookingData and BookingDataManager on the shared booking state, using small factories
 * for segments, groups, prices, form-of-id options and a seat map parsed from JSON. The tests
 * check which setters clear fetched data and how totals prefer the round-trip price over the two
 * legs. They also check how date changes are kept between now and the chosen flights, and how seat
 * maps are matched to segments by equality to keep or replace chosen seats. Each test starts from
 * cleared data, because BookingDataManager holds one BookingData for all callers.
 */
package com.dravavo.viaegencia.logic.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseSeatMapObj;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the booking jobs rest on: what a change in BookingData clears, the date checks of
 * BookingDataManager, the totals, and the seat logic with its segment lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	private static final long HOUR = 3600000L;
	/**
	 * HOUR and DAY are in milliseconds. TODAY below divides the current time by DAY and multiplies
	 * back, which drops the part of the day: at 1.5 days past the epoch, 129600000 / 86400000 = 1,
	 * giving 86400000.
	 */
	private static final long DAY = 24 * HOUR;
	/** Midnight GMT of today. */
	private static final long TODAY = System.currentTimeMillis() / DAY * DAY;

	@Before
	public void clear() {
		// BookingDataManager keeps its data across tests, so each test starts empty.
		BookingDataManager.clearData();
	}

	/**
	 * All segments share carrier, origin and destination, so they differ only by flight number and
	 * times.
	 */
	static BookingFlightSegment segment(String number, long departure, long arrival) {
		final BookingFlightSegment s = new BookingFlightSegment();
		s.setCarrierCode("SK");
		s.setFlightNumber(number);
		s.setOriginCode("OSL");
		s.setDestinationCode("BGO");
		s.setDeparture(new java.util.Date(departure));
		s.setArrival(new java.util.Date(arrival));
		return s;
	}

	/**
	 * One flight made of the given segments, with no prices set.
	 */
	static BookingFlightGroup group(BookingFlightSegment... segments) {
		final BookingFlight flight = new BookingFlight();
		flight.setSegments(segments);
		final BookingFlightGroup group = new BookingFlightGroup();
		group.setFlight(flight);
		return group;
	}

	static BookingFlightPrice price(int amount, String description) {
		final BookingFlightPrice price = new BookingFlightPrice();
		price.setAmount(amount);
		price.setDescription(description);
		return price;
	}

	/**
	 * Option i is labelled "ID i" and is a default when defaults[i] is true, so tests can tell by
	 * its text which option was picked.
	 */
	private static BookingFormOfIdOptions ids(boolean... defaults) {
		final BookingFormOfId[] options = new BookingFormOfId[defaults.length];
		for (int i = 0; i < defaults.length; i++) {
			options[i] = new BookingFormOfId();
			options[i].setText("ID " + i);
			options[i].setDefault(defaults[i]);
		}
		final BookingFormOfIdOptions ids = new BookingFormOfIdOptions();
		ids.setOptions(options);
		return ids;
	}

	/** A map of rows 10-12, columns A-C; free seats are given by label. */
	static BookingSeatMap seatMap(BookingFlightSegment segment, String... free) throws Exception {
		// Builds the seats object column by column. Each column holds rows 10 to 12, every seat
		// exists, and available is true only if the seat's label (row then column, like 11B) is
		// among free.
		final StringBuilder seats = new StringBuilder();
		for (String col : new String[] {"A", "B", "C"}) {
			// A comma goes before every column but the first; the same test on row 10 joins the
			// rows.
			seats.append(seats.length() == 0 ? "" : ",").append('"').append(col).append("\":{");
			for (int row = 10; row <= 12; row++) {
				final String label = row + col;
				seats.append(row == 10 ? "" : ",").append('"').append(row).append("\":{\"exists\":true,\"available\":")
						.append(java.util.Arrays.asList(free).contains(label)).append(",\"label\":\"").append(label).append("\"}");
			}
			seats.append('}');
		}
		// Exit rows 11 and 14 are given although the map has only rows 10 to 12. Column A is
		// Window, B has no characteristic and C is Aisle, as the last assertions of the seat test
		// expect.
		final String json = "{\"seatMapAllowed\":true,\"columnCount\":3,\"rowCount\":3,\"emergencyExitRows\":[11,14],"
				+ "\"columns\":{\"A\":{\"characteristic\":\"Window\"},\"B\":{},\"C\":{\"characteristic\":\"Aisle\"}},\"seats\":{" + seats + "}}";
		// Parsed with Gson into the JSON response type, converted to the domain map, then tied to
		// the segment it is for.
		final BookingSeatMap map = new Gson().fromJson(json, JsonResponseSeatMapObj.class).convert();
		map.setFlightSegment(segment);
		return map;
	}

	@Test
	public void aNewFlightOrPriceClearsWhatWasFetchedForTheOldOne() {
		final BookingData data = BookingDataManager.getData();
		// Setters return the data, so a flight group and its price are set in one chain.
		data.setDepartureFlightGroup(group(segment("1", TODAY + 2 * DAY, TODAY + 2 * DAY + HOUR))).setDeparturePrice(price(1200, "Economy"));
		data.setReturnFlightGroup(group(segment("2", TODAY + 4 * DAY, TODAY + 4 * DAY + HOUR))).setReturnPrice(price(900, "Economy"));
		data.setRoundtripPrice(price(1800, "Round trip"));
		data.setDeviations(new BookingDeviations()).setExtraInfo(new BookingExtraInfo[0]).setPricesWithFees(new Directional<BookingFlightPrice>());
		// Only the departure direction gets options, and its second option is the default.
		data.setFormOfIdOptions(new Directional<BookingFormOfIdOptions>(ids(false, true), null, null));
		// As soon as options are set, the default option becomes the selected form of
		// identification.
		assertEquals("ID 1", data.getSelectedFormsOfId().getDeparture().getText());

		// the same flight found again (other prices) and the same price keep everything
		final BookingFlightGroup same = group(segment("1", TODAY + 2 * DAY, TODAY + 2 * DAY + HOUR));
		same.setFlightPrices(new BookingFlightPrice[] {price(1, "x")});
		data.setDepartureFlightGroup(same).setDeparturePrice(price(1200, "Economy"));
		assertEquals(1800, data.getRoundtripPrice().getAmount());
		assertNotNull(data.getDeviations());

		// another round-trip price keeps the one-way prices but not what was fetched
		data.setRoundtripPrice(price(1700, "Round trip Flex"));
		assertEquals(1200, data.getDeparturePrice().getAmount());
		// Deviations, extra info, prices with fees, form-of-id options and the selected forms are
		// all cleared, while the 1200 departure price stays.
		assertNull(data.getDeviations());
		assertNull(data.getExtraInfo());
		assertNull(data.getPricesWithFees());
		assertNull(data.getFormOfIdOptions());
		assertNull(data.getSelectedFormsOfId().getDeparture());

		// another return fare drops the round-trip price; another departure flight drops its fare
		data.setReturnPrice(price(950, "Flex"));
		// A change to one leg's fare drops the round-trip price.
		assertNull(data.getRoundtripPrice());
		// Deviations are set again to show that a flight change clears them too.
		data.setDeviations(new BookingDeviations());
		data.setDepartureFlightGroup(group(segment("3", TODAY + 2 * DAY, TODAY + 2 * DAY + HOUR)));
		// A new departure flight clears its fare and the fetched deviations but leaves the return
		// fare of 950.
		assertNull(data.getDeparturePrice());
		assertNull(data.getDeviations());
		assertEquals(950, data.getReturnPrice().getAmount());

		// no default among the options leaves the direction without a form of identification
		data.setFormOfIdOptions(new Directional<BookingFormOfIdOptions>(ids(false, false), ids(true), null));
		// With both flags false nothing is selected even though options exist. The return
		// direction's single default is chosen on its own.
		assertNull(data.getSelectedFormsOfId().getDeparture());
		assertEquals("ID 0", data.getSelectedFormsOfId().getReturn().getText());
	}

	@Test
	public void totalsAndTheRoundTripPriceReplacingBothLegs() {
		final BookingData data = BookingDataManager.getData();
		data.setDeparturePrice(price(1200, "Economy")).setReturnPrice(price(900, "Economy"));
		// The selected total sums the legs, 1200 + 900 = 2100; with no prices with fees set, the
		// fees total is 0.
		assertEquals(2100, BookingDataManager.getSelectedTotalPrice());
		assertEquals(0, BookingDataManager.getTotalPriceWithFees());
		data.setRoundtripPrice(price(1800, "Round trip"));
		// The round-trip price replaces both legs in the selected total (1800), while the original
		// total still sums the legs to 2100.
		assertEquals(1800, BookingDataManager.getSelectedTotalPrice());
		assertEquals(2100, BookingDataManager.getOriginalTotalPrice());
		final Directional<BookingFlightPrice> selected = BookingDataManager.getSelectedPrices();
		// Once a round-trip price is chosen, the legs are null in the selected prices, so only the
		// round trip is counted.
		assertNull(selected.getDeparture());
		assertNull(selected.getReturn());
		assertEquals(1800, selected.getRoundtrip().getAmount());

		// one way needs the departure flight only; a round trip both
		assertFalse(BookingDataManager.isReadyToBook());
		data.setDepartureFlightGroup(group(segment("1", TODAY + DAY, TODAY + DAY + HOUR)));
		// A departure flight alone is not enough while the booking is a round trip; turning round
		// trip off makes it ready.
		assertFalse(BookingDataManager.isReadyToBook());
		data.setRoundTrip(false);
		assertTrue(BookingDataManager.isReadyToBook());
	}

	@Test
	public void datesStayBetweenNowAndTheChosenFlights() {
		// no flights: the past becomes now, a later departure pushes the return date along
		assertTrue(BookingDataManager.changeDepartureDate(TODAY - 3 * DAY));
		assertTrue(BookingDataManager.getDepartureDate() >= TODAY && BookingDataManager.getDepartureDate() <= System.currentTimeMillis());
		assertTrue(BookingDataManager.changeDepartureDate(TODAY + 5 * DAY));
		// A departure on day 5 pushes the earlier return date along to day 5.
		assertEquals(TODAY + 5 * DAY, BookingDataManager.getReturnDate());
		// A return before the departure is refused and leaves the date as it was.
		assertFalse(BookingDataManager.changeReturnDate(TODAY + 3 * DAY));
		assertEquals(TODAY + 5 * DAY, BookingDataManager.getReturnDate());
		assertTrue(BookingDataManager.changeReturnDate(TODAY + 8 * DAY));

		// a chosen return flight (day 8, 10:00) bounds the departure day; a chosen departure
		// flight (day 2, arriving 23:00) bounds the return day
		final BookingData data = BookingDataManager.getData();
		data.setReturnFlightGroup(group(segment("2", TODAY + 8 * DAY + 10 * HOUR, TODAY + 8 * DAY + 11 * HOUR)));
		// With the return flight leaving day 8 at 10:00, day 8 is allowed for departure and day 9
		// is refused; the refused change leaves day 8 in place.
		assertTrue(BookingDataManager.changeDepartureDate(TODAY + 8 * DAY));
		assertFalse(BookingDataManager.changeDepartureDate(TODAY + 9 * DAY));
		assertEquals(TODAY + 8 * DAY, BookingDataManager.getDepartureDate());
		// A departure flight arriving at 9:00 fits before the return at 10:00. One arriving at
		// 10:00, equal to the return's departure, is refused.
		assertTrue(BookingDataManager.checkDepartureFlightTime(group(segment("1", TODAY + 8 * DAY + 7 * HOUR, TODAY + 8 * DAY + 9 * HOUR))));
		assertFalse(BookingDataManager.checkDepartureFlightTime(group(segment("1", TODAY + 8 * DAY + 9 * HOUR, TODAY + 8 * DAY + 10 * HOUR))));

		data.setDepartureFlightGroup(group(segment("1", TODAY + 2 * DAY + 22 * HOUR, TODAY + 2 * DAY + 23 * HOUR)));
		// With the departure flight arriving on day 2 at 23:00, day 2 is accepted but the return
		// date becomes that arrival time, and day 1 is refused.
		assertTrue(BookingDataManager.changeReturnDate(TODAY + 2 * DAY));
		assertFalse(BookingDataManager.changeReturnDate(TODAY + DAY));
		assertEquals(TODAY + 2 * DAY + 23 * HOUR, BookingDataManager.getReturnDate());
		// A return leaving 1 ms after the arrival passes; one leaving at 20:00 on day 2, before
		// the 23:00 arrival, fails.
		assertTrue(BookingDataManager.checkReturnFlightTime(group(segment("2", TODAY + 2 * DAY + 23 * HOUR + 1, TODAY + 3 * DAY))));
		assertFalse(BookingDataManager.checkReturnFlightTime(group(segment("2", TODAY + 2 * DAY + 20 * HOUR, TODAY + 3 * DAY))));
	}

	@Test
	public void seatsFollowTheSeatMapOfTheirSegment() throws Exception {
		final BookingTraveller traveller = new BookingTraveller();
		// The preferred seat 12C is the fallback when a segment's chosen seat is not free.
		traveller.setPreferredSeatColumn("C");
		traveller.setPreferredSeatRow(12);
		final BookingFlightSegment out = segment("1", TODAY + DAY, TODAY + DAY + HOUR);
		final BookingFlightSegment back = segment("2", TODAY + 3 * DAY, TODAY + 3 * DAY + HOUR);
		final BookingFlightSegment other = segment("3", TODAY + 3 * DAY, TODAY + 3 * DAY + HOUR);
		final BookingData data = BookingDataManager.getData().setTraveller(traveller).setRoundTrip(true);
		data.setDepartureFlightGroup(group(out)).setReturnFlightGroup(group(back, other));
		// Seats are set on the segment objects the groups hold, so setSeatMaps can change them in
		// place.
		out.setSeat("10A");
		back.setSeat("11B");
		other.setSeat("10A");

		// the server's copy of a segment carries no seat, yet finds the segment's map
		final BookingFlightSegment echo = segment("1", TODAY + DAY, TODAY + DAY + HOUR);
		assertEquals(out, echo);
		assertEquals(out.hashCode(), echo.hashCode());
		assertFalse(out.equals(other));
		// The first map has 10A and 12C free and is for out; the second has only 12C free and is
		// for back's equal; other has no map.
		data.setSeatMaps(new BookingSeatMap[] {seatMap(echo, "10A", "12C"), seatMap(segment("2", TODAY + 3 * DAY, TODAY + 3 * DAY + HOUR), "12C")});
		assertEquals("10A", out.getSeat());   // still free
		assertEquals("12C", back.getSeat());  // taken: the preferred seat instead
		assertNull(other.getSeat());          // no map for this segment
		// getSegmentSeats looks a segment up by id and returns the very map object stored, or an
		// item with a null map for a segment without one.
		assertSame(data.getSeatMaps()[1], BookingDataManager.getSegmentSeats(back.getId()).seatMap);
		assertNull(BookingDataManager.getSegmentSeats(other.getId()).seatMap);
		// One item per segment across both directions: out, back and other.
		assertEquals(3, BookingDataManager.getSegmentSeatsItems().size());

		data.setSeatMaps(new BookingSeatMap[] {seatMap(echo, "11A")});
		// With only 11A free, both out's 10A and the preferred 12C are taken, so its seat is
		// cleared.
		assertNull(out.getSeat());            // neither the seat nor the preferred one is free

		final BookingSeatMap map = seatMap(echo, "11B");
		// findSeat takes the column, then the row; an unknown column gives null.
		assertEquals("11B", map.findSeat("B", 11).getLabel());
		assertNull(map.findSeat("D", 11));
		// One flag per row from 10 to 12, and only row 11 is an exit; row 14 in the JSON lies
		// outside the map and adds no flag.
		assertTrue(java.util.Arrays.equals(new boolean[] {false, true, false}, map.getEmergencyExits()));
		// Column types follow the characteristics: A is Window, B is none.
		assertEquals(BookingSeatMap.ColumnType.WINDOW, map.getColumnTypes()[0]);
		assertEquals(BookingSeatMap.ColumnType.NONE, map.getColumnTypes()[1]);
	}
}
