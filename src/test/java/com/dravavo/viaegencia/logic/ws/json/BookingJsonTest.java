/*
 * Serializes JsonRequestBooking and JsonRequestBookingCommon with a plain Gson, reparses the text
 * as a JsonObject, and checks the field names and values the server would see, including which
 * fields are dropped and which inputs make a constructor throw. The second test goes the other
 * way: it parses reply JSON into the response classes and calls convert or getDeviations to check
 * both what is built and which malformed replies are rejected. The helpers build a one-segment
 * outbound trip, extra-info fields and a two-option deviation list, and the tests vary one part at
 * a time.
 */
package com.dravavo.viaegencia.logic.ws.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravavo.viaegencia.domain.booking.BookingDeviationOption;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestBooking;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestBookingCommon;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseDeviations;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseExtraInfo;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseFormOfIdentification;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseSeatMapObj;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Date;

/** The JSON forms of the booking calls: what the booking request carries and what a reply must hold. */
@RunWith(RobolectricTestRunner.class)
public class BookingJsonTest {

	/**
	 * A default Gson with no adapters, so any names and formats in the output come from the
	 * request and response classes themselves.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * One outbound segment with a seat and a 50-minute flight, since the arrival is 3,000,000 ms
	 * after the departure.
	 */
	private static Directional<BookingFlightSegment[]> segments() {
		final BookingFlightSegment s = new BookingFlightSegment();
		s.setCarrierCode("SK");
		s.setFlightNumber("4161");
		s.setOriginCode("OSL");
		s.setDestinationCode("BGO");
		s.setDeparture(new Date(1800000000000L));
		s.setArrival(new Date(1800003000000L));
		s.setSeat("12C");
		// Only the first Directional slot is filled and the other two are null, so no inbound
		// segments are serialized.
		return new Directional<BookingFlightSegment[]>(new BookingFlightSegment[] {s}, null, null);
	}

	/**
	 * An enabled extra-info field with a code, an input type and a chosen value. The value may be
	 * null, and the request then writes it as an empty string.
	 */
	private static BookingExtraInfo field(String code, String inputType, String value) {
		final BookingExtraInfo field = new BookingExtraInfo();
		field.setCode(code);
		field.setTypeString(inputType);
		field.setEnabled(true);
		field.setSelectedValue(value);
		return field;
	}

	/**
	 * Builds a full booking request with a fixed price, identification and outbound policy flag,
	 * then turns it into a tree so tests can look fields up by their JSON name. Exceptions from
	 * the request constructor propagate to the caller, which fails() relies on.
	 */
	private static JsonObject booking(BookingDeviations deviations, BookingExtraInfo... extraInfo) {
		final BookingFlightPrice price = new BookingFlightPrice();
		price.setAmount(1240);
		price.setDescription("Economy");
		price.setPriceTypeCode("ECO");
		final BookingFormOfId id = new BookingFormOfId();
		id.setType("PP");
		id.setText("Passport NO2233445");
		// Only the outbound slot is set, and its false appears as applyTravelPolicyOutbound.
		final Directional<Boolean> policy = new Directional<Boolean>(false, null, null);
		return JsonParser.parseString(GSON.toJson(new JsonRequestBooking("t", "100234", segments(),
				new Directional<BookingFlightPrice>(price, null, null), new Directional<BookingFormOfId>(id, null, null), deviations, extraInfo,
				policy))).getAsJsonObject();
	}

	/**
	 * Code 1 is a preset with value PRESET0, and code 999 is the custom option with value PRESET1.
	 * Both carry customText, so the tests can see which text the request picks. A null
	 * selectedCode leaves no option selected.
	 */
	private static BookingDeviations deviations(String selectedCode, String customText) {
		final String[] codes = {"1", "999"};
		final BookingDeviationOption[] options = new BookingDeviationOption[codes.length];
		for (int i = 0; i < codes.length; i++) {
			options[i] = new BookingDeviationOption();
			options[i].setCode(codes[i]);
			options[i].setValue("PRESET" + i);
			options[i].setCustom("999".equals(codes[i]));
			options[i].setSelected(codes[i].equals(selectedCode));
			options[i].setCustomValue(customText);
		}
		final BookingDeviations deviations = new BookingDeviations();
		deviations.setTypeString("PRICE");
		deviations.setOptions(options);
		return deviations;
	}

	/**
	 * Expects the request construction to throw a RuntimeException whose message is the given part
	 * followed by " is required". Finishing without a throw, or throwing with another message,
	 * fails the test.
	 */
	private static void fails(Runnable request, String message) {
		try {
			request.run();
			fail("accepted without " + message);
		} catch (RuntimeException e) {
			assertEquals(message + " is required", e.getMessage());
		}
	}

	@Test
	public void theBookingRequestCarriesSeatsIdsTheReasonAndExtraInfo() {
		final JsonObject req = booking(deviations("999", "Client meeting"), field("PROJECT", "TEXT", "P-1"), field("COSTCENTRE", "SELECT", null));
		final JsonObject segment = req.getAsJsonArray("outboundFlightSegments").get(0).getAsJsonObject();
		assertEquals("12C", segment.get("seatSelection").getAsString());
		// The Date is written in year-month-day hour:minute form, not in Gson's default date form.
		assertEquals("2027-01-15 08:00", segment.get("departure").getAsString());
		// The price's description stays out of the request JSON.
		assertFalse(req.getAsJsonObject("outboundFlightPrice").has("description"));
		assertEquals("Passport NO2233445", req.getAsJsonObject("outboundFOID").get("foidText").getAsString());
		// With the custom option 999 selected, the reason carries the user's text and not the
		// option's preset value.
		assertEquals("999", req.getAsJsonObject("policyViolationReason").get("code").getAsString());
		assertEquals("Client meeting", req.getAsJsonObject("policyViolationReason").get("value").getAsString());
		// With preset option 1 selected, its preset value is sent and the custom text is ignored.
		assertEquals("PRESET0", booking(deviations("1", "ignored")).getAsJsonObject("policyViolationReason").get("value").getAsString());
		assertFalse(req.get("applyTravelPolicyOutbound").getAsBoolean());
		assertEquals("P-1", req.getAsJsonArray("extraInfoFields").get(0).getAsJsonObject().get("value").getAsString());
		// A field with a null selected value is still sent, with its value as an empty string.
		assertEquals("", req.getAsJsonArray("extraInfoFields").get(1).getAsJsonObject().get("value").getAsString());
		// The empty inbound slot is left out of the JSON rather than written as null.
		assertFalse(req.has("inboundFlightSegments"));

		// the other booking calls send no seats
		final JsonObject common = JsonParser.parseString(GSON.toJson(new JsonRequestBookingCommon("t", "100234", segments(), null, false))).getAsJsonObject();
		// JsonRequestBookingCommon writes the same segment without seatSelection, even though the
		// segment has a seat.
		assertFalse(common.getAsJsonArray("outboundFlightSegments").get(0).getAsJsonObject().has("seatSelection"));

		// Three inputs are each refused at construction with a message naming the missing part: a
		// deviation list with no selected option, an extra-info field whose code is null (reported
		// as "type"), and a segment Directional with no outbound array.
		fails(() -> booking(deviations(null, null)), "selected option");
		fails(() -> booking(null, field(null, "TEXT", "x")), "type");
		fails(() -> new JsonRequestBookingCommon("t", "100234", new Directional<BookingFlightSegment[]>(), null, false), "outboundFlightSegments");
	}

	/**
	 * Seat-map JSON whose declared counts are parameters, while the data itself always has two
	 * columns, A and B, with two rows each. Only counts of 2 and 2 match that data.
	 */
	private static String seatMap(int columnCount, int rowCount) {
		return "{\"columnCount\":" + columnCount + ",\"rowCount\":" + rowCount + ",\"columns\":{\"A\":{},\"B\":{}},"
				+ "\"seats\":{\"A\":{\"1\":{},\"2\":{}},\"B\":{\"1\":{},\"2\":{}}}}";
	}

	@Test
	public void repliesMustHoldTheirRequiredParts() throws Exception {
		// convert accepts the matching map, and getSeats() returns an array of length 2.
		assertEquals(2, GSON.fromJson(seatMap(2, 2), JsonResponseSeatMapObj.class).convert().getSeats().length);
		// A declared column count or row count that differs from the data makes convert throw a
		// runtime exception whose message starts with "Invalid".
		for (String wrong : new String[] {seatMap(3, 2), seatMap(2, 3)}) {
			try {
				GSON.fromJson(wrong, JsonResponseSeatMapObj.class).convert();
				fail("a seat map with wrong counts was accepted");
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().startsWith("Invalid"));
			}
		}
		final String foid = "{\"outboundFoidOptions\":{\"foidOptions\":[{\"default\":true,\"formOfIdentification\":{\"foidText\":\"Passport\"}}]}}";
		assertTrue(GSON.fromJson(foid, JsonResponseFormOfIdentification.class).convert().getDeparture().getOptions()[0].isDefault());
		try {
			// An option without its formOfIdentification object fails with a checked
			// ParseException, not a runtime one.
			GSON.fromJson("{\"outboundFoidOptions\":{\"foidOptions\":[{\"default\":true}]}}", JsonResponseFormOfIdentification.class).convert();
			fail("an option without its identification was accepted");
		} catch (ParseException expected) {
		}
		try {
			// A segment date in day-first dotted form does not parse and makes convert throw
			// ParseException.
			GSON.fromJson("{\"originCode\":\"OSL\",\"departure\":\"15.01.2027 08:00\"}", com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj.class).convert();
			fail("a date in another format was accepted");
		} catch (ParseException expected) {
		}

		// extra info: only TEXT and SELECT fields, a value flagged selected wins over the preset
		final BookingExtraInfo[] fields = GSON.fromJson("{\"extraInfo\":{\"invalidCharacters\":\"<>\",\"fields\":["
				+ "{\"type\":\"A\",\"inputType\":\"DATE\"},{\"type\":\"B\",\"inputType\":\"SELECT\",\"value\":\"1\","
				+ "\"values\":[{\"value\":\"1\",\"label\":\"One\"},{\"value\":\"2\",\"label\":\"Two\",\"selected\":true}]}]}}",
				JsonResponseExtraInfo.class).convert();
		// The DATE field is dropped, leaving only the SELECT field.
		assertEquals(1, fields.length);
		// The entry flagged selected (2) wins over the field's value of 1, and its label becomes
		// the selected value's value.
		assertEquals("2", fields[0].getSelectedValue().getCode());
		assertEquals("Two", fields[0].getSelectedValue().getValue());
		// The reply-wide invalidCharacters value is copied onto the field that remains.
		assertEquals("<>", fields[0].getInvalidCharacters());

		final BookingDeviations deviations = GSON.fromJson("{\"policyViolation\":{\"type\":\"NONE\",\"options\":[{\"code\":\"999\"}]}}",
				JsonResponseDeviations.class).getDeviations();
		// Type NONE means no deviation, and option code 999 is marked custom even though the reply
		// does not flag it.
		assertFalse(deviations.isDeviated());
		assertTrue(deviations.getOptions()[0].isCustom());
		// Type NEW counts as deviated, even with no options.
		assertTrue(GSON.fromJson("{\"policyViolation\":{\"type\":\"NEW\"}}", JsonResponseDeviations.class).getDeviations().isDeviated());
		// With no policyViolation object, getDeviations returns null.
		assertNull(GSON.fromJson("{}", JsonResponseDeviations.class).getDeviations());
	}
}
