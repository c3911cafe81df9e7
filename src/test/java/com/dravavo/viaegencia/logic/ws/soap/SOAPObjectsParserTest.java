/*
 * Feeds SOAP reply envelopes from the local test server to SOAPObjectsParser and checks the result
 * objects it builds. The replies are fetched through SoapReplies and read into SoapObject trees
 * the way the app's client receives them. Each test takes a real reply, then edits its text with
 * replace or replaceFirst to show one parsing rule at a time: what is dropped, what invalidates
 * the reply and what is decoded. setUp restarts the server and logs in, so every call carries a
 * fresh token.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.logic.ws.tasks.GetAvailableChangesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItinerariesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItineraryTask;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** SOAPObjectsParser's rules on the stand-in server's replies, as they come and with one part changed. */
@RunWith(RobolectricTestRunner.class)
public class SOAPObjectsParserTest {

    @Before
    public void setUp() throws Exception {
        // A new server and a new login before each test, so no token carries over from an earlier
        // test.
        SoapReplies.start();
    }

    /**
     * Parses a GetItinerary envelope for the given traveller name id, which decides whose seat
     * appears on flight segments.
     */
    private static GetItineraryTask.GetItineraryTaskResult itinerary(String reply, String traveller) throws Exception {
        return SOAPObjectsParser.parseGetItineraryTaskResult(SoapReplies.result(reply), traveller);
    }

    /**
     * Joins each segment's type into one string, so the order and kind of segments can be compared
     * in a single assertion.
     */
    private static String types(List<Segment> segments) {
        final StringBuilder b = new StringBuilder();
        for (final Segment s : segments) {
            b.append(s.getType());
        }
        return b.toString();
    }

    @Test
    public void itineraryReply() throws Exception {
        final String bergen = SoapReplies.call("GetItinerary", "PNRNO", "BR8K2M");
        final GetItineraryTask.GetItineraryTaskResult r = itinerary(bergen, "BERG/ANNA MS");
        assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, r.getStatus().getStatusType());
        assertEquals("BR8K2M", r.bookingReference);
        assertTrue(r.isCancelable);
        // Segments keep the reply's order; the casts below rely on index 1 and index 4 being
        // flights and index 3 being the hotel.
        assertEquals("415213", types(r.segments));
        final FlightSegment out = (FlightSegment) r.segments.get(1);
        assertEquals("3D", out.getSeat());
        assertEquals("1", out.getTatoo());
        assertTrue(out.isChangable());
        // The change availability window is kept while its start is still in the future, and it
        // reaches past the departure.
        assertTrue(out.getAvailabilityFrom().after(new Date()) && out.getAvailabilityTo().after(out.getDepartureDate()));
        assertEquals("Oslo Gardermoen", out.getDepartureName());
        // The duration is formatted as hours and minutes, so 50 minutes reads as 0h 50m.
        assertEquals("0h 50m", out.getFlightDuration());
        final FlightSegment back = (FlightSegment) r.segments.get(4);
        assertFalse(back.isChangable());
        assertNull(back.getAvailabilityFrom());
        final HotelSegment hotel = (HotelSegment) r.segments.get(3);
        assertEquals(Segment.STATUS_CODE_WAITLIST, hotel.getStatusCode());
        assertEquals("1890,-", hotel.getTotalPrice());
        // Check-in is a date without a time. Flooring the departure's milliseconds to a whole day
        // of 86400000 ms gives midnight GMT of that day, which must equal the hotel's check-in
        // instant.
        assertEquals(out.getDepartureDate().getTime() / 86400000L * 86400000L, hotel.getCheckInDate().getTime()); // a date alone, GMT

        // the seat is the one of the traveller logged in; another's gives none
        assertEquals("", ((FlightSegment) itinerary(bergen, "HANSEN/OLE MR").segments.get(1)).getSeat());
        // a segment with an unknown status, or a time that does not parse, is left out alone
        assertEquals("41513", types(itinerary(bergen.replace("WAITLIST", "PENDING"), "BERG/ANNA MS").segments));
        // Turning the first DepartureTime from 0530 into 05:30 drops only the segment that held
        // it, here the leading one, and keeps the other five.
        assertEquals("15213", types(itinerary(bergen.replace("<DepartureTime>0530</DepartureTime>", "<DepartureTime>05:30</DepartureTime>"),
                "BERG/ANNA MS").segments));
        // availability already past is dropped; the check-in address is URL-decoded
        final String changed = bergen.replaceFirst("<AvailabilityFromDateTime>[^<]*<", "<AvailabilityFromDateTime>2001-01-01T10:00:00<")
                .replaceFirst("https://checkin.example/sk", "https://checkin.example/sk?pnr=SK2BGO%26x+y");
        // With AvailabilityFrom moved to a past date, only the from bound is cleared and the to
        // bound stays.
        final FlightSegment changedOut = (FlightSegment) itinerary(changed, "BERG/ANNA MS").segments.get(1);
        assertNull(changedOut.getAvailabilityFrom());
        assertNotNull(changedOut.getAvailabilityTo());
        // %26 becomes & and + becomes a space, as in form URL decoding.
        assertEquals("https://checkin.example/sk?pnr=SK2BGO&x y", changedOut.getCheckInUrl());

        // SoapReplies.itinerary takes a six-character reference and fetches the reply itself.
        final GetItineraryTask.GetItineraryTaskResult nice = SoapReplies.itinerary("QX4T7L");
        assertEquals("110216", types(nice.segments));
        // Unlike the first booking, this one cannot be cancelled.
        assertFalse(nice.isCancelable);
        // Married segments share a group id, here M1, which ties the first two segments together.
        assertTrue(nice.segments.get(0).isMarried() && "M1".equals(nice.segments.get(1).getMarriedGroupId()));
        final AgencySegment agency = (AgencySegment) nice.segments.get(5);
        assertEquals("VIA Dravavo", agency.getOfficeName());
        // The agency address comes as an array of lines, with the street first.
        assertEquals("Karl Johans Gate 1", agency.getOfficeAddress()[0]);

        // an error reply carries its status and no data
        final GetItineraryTask.GetItineraryTaskResult unknown = itinerary(SoapReplies.call("GetItinerary", "PNRNO", "ZZZZZZ"), "BERG/ANNA MS");
        // An unknown reference gives status code 4001 with the error type, and the segment list is
        // empty, not null.
        assertEquals(4001, unknown.getStatus().getStatusCode());
        assertEquals(ResponseStatus.STATUS_TYPE_ERROR, unknown.getStatus().getStatusType());
        assertTrue(unknown.segments.isEmpty());
    }

    @Test
    public void itinerariesReply() throws Exception {
        final String reply = SoapReplies.call("GetItineraries");
        // The parsed result holds the traveller's display name and name id, the support phone and
        // the itinerary list.
        final GetItinerariesTask.GetItinerariesTaskResult r = SOAPObjectsParser.parseGetItinerariesTaskResult(SoapReplies.result(reply));
        assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, r.getStatus().getStatusType());
        assertEquals("Anna Berg", r.travellerName);
        // This name id is the form parseGetItineraryTaskResult takes to pick the traveller's seat.
        assertEquals("BERG/ANNA MS", r.travellerNameId);
        assertEquals("+4722334455", r.supportPhone);
        assertEquals(2, r.itineraries.size());
        assertEquals("QX4T7L", r.itineraries.get(0).getBookingReference());
        assertEquals("Nice", r.itineraries.get(0).getDestination());
        assertTrue(r.itineraries.get(0).getArrivalDate().after(r.itineraries.get(0).getDepartureDate()));

        // one date that does not parse discards the whole reply
        assertNull(SOAPObjectsParser.parseGetItinerariesTaskResult(SoapReplies.result(
                reply.replaceFirst("<DepartureDate>\\d+</DepartureDate>", "<DepartureDate>5 Dec</DepartureDate>"))));
        // a Status beside the data makes the reply an error or warning, and the data is ignored
        final GetItinerariesTask.GetItinerariesTaskResult warned = SOAPObjectsParser.parseGetItinerariesTaskResult(SoapReplies.result(
                reply.replace("<SupportPhone>", "<Status><StatusCode>2001</StatusCode><StatusText>Later</StatusText></Status><SupportPhone>")));
        // Code 2001 is classed as a warning and its text comes through, while the itineraries list
        // stays empty rather than null.
        assertEquals(ResponseStatus.STATUS_TYPE_WARNING, warned.getStatus().getStatusType());
        assertEquals("Later", warned.getStatus().getStatusText());
        assertTrue(warned.itineraries.isEmpty());
    }

    @Test
    public void changeAvailabilityReply() throws Exception {
        // The outbound flight's departure is the starting point for the availability searches.
        final FlightSegment out = (FlightSegment) SoapReplies.itinerary("BR8K2M").segments.get(1);
        AvailableChangeSegment connection = null;
        // the schedule differs by day: look for a day with a connection through a hub
        for (long day = 0; connection == null && day < 10; day++) {
            // Each pass asks for availability starting one more day before the departure, up to
            // ten days, and stops after the first day that yields a connection.
            final GetAvailableChangesTask.GetAvailableChangesTaskResult r = SOAPObjectsParser.parseGetAvailableChangesTaskResult(
                    SoapReplies.result(SoapReplies.call("GetChangeAirAvailability", "PNRNO", "BR8K2M", "tatoo", "1", "FromDateTime",
                            DateTimeUtilities.convertIso8601(new Date(out.getDepartureDate().getTime() - day * 86400000L)))));
            assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, r.getStatus().getStatusType());
            for (final AvailableChangeSegment s : r.changeSegments) {
                assertEquals("OSL", s.getMainItem().getDepartureFromCode());
                assertEquals("Y", s.getMainItem().getAvailableClasses().get(0));
                assertNotNull(s.getMainItem().getArrivalDateTime());
                // A segment with an items group is a connection, and the last one found on that
                // day is kept.
                connection = s.hasItemsGroup() ? s : connection;
            }
        }
        // The connection's display list holds its two legs, ending at BGO.
        assertEquals(2, connection.getDisplayList().size());
        assertEquals("BGO", connection.getDisplayList().get(1).getArrivalInCode());
        // For a connection, the main item is the first leg of the group, and the single item
        // departs at the same time as the main item.
        assertEquals(connection.getItemsGroup().get(0), connection.getMainItem());
        assertEquals(connection.getSingleItem().getDepartureDateTime(), connection.getMainItem().getDepartureDateTime());
    }

    @Test
    public void statusReplies() throws Exception {
        // An informational status carries the server's confirmation text.
        final ResponseStatus sent = SOAPObjectsParser.parseResponseStatus(SoapReplies.result(
                SoapReplies.call("SendItinerary", "PNRNO", "BR8K2M", "Email", "ola@example.com")));
        assertEquals(ResponseStatus.STATUS_TYPE_INFORMATION, sent.getStatusType());
        assertEquals("The itinerary BR8K2M has been sent to ola@example.com.", sent.getStatusText());
        final String refused = SoapReplies.call("CancelItinerary", "PNRNO", "QX4T7L");
        // A refused cancellation comes back from parseResponseStatus with code 4006.
        assertEquals(4006, SOAPObjectsParser.parseResponseStatus(SoapReplies.result(refused)).getStatusCode());
        // no status code at all: no status
        assertNull(SOAPObjectsParser.parseResponseStatus(SoapReplies.result(refused.replaceFirst("<StatusCode>\\d+</StatusCode>", ""))));
    }
}
