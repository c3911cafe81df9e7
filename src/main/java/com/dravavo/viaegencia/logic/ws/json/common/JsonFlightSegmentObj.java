/*
 * JSON-side form of a flight segment, holding departure and arrival as strings in the shared
 * ConvertUtils date pattern. The two creators differ only in whether the seat is carried: CREATOR
 * leaves seatSelection null, and CREATOR_WITH_SEAT copies the domain seat. convert parses the date
 * strings back and rebuilds a BookingFlightSegment. A segment created without the seat therefore
 * comes back with a null seat.
 */
package com.dravavo.viaegencia.logic.ws.json.common;

import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.Creator;

import java.text.ParseException;

public class JsonFlightSegmentObj implements Convertable<BookingFlightSegment> {

    public static final Creator<BookingFlightSegment, JsonFlightSegmentObj> CREATOR = new Creator<BookingFlightSegment, JsonFlightSegmentObj>() {

        @Override
        public JsonFlightSegmentObj create(final BookingFlightSegment obj) {
            return new JsonFlightSegmentObj(obj, false);
        }
    };

    /**
     * JsonRequestBookingCommon picks this creator whenever sendSeats is true, and
     * JsonRequestBooking always passes true.
     */
    public static final Creator<BookingFlightSegment, JsonFlightSegmentObj> CREATOR_WITH_SEAT = new Creator<BookingFlightSegment, JsonFlightSegmentObj>() {

        @Override
        public JsonFlightSegmentObj create(final BookingFlightSegment obj) {
            return new JsonFlightSegmentObj(obj, true);
        }
    };

    @SuppressWarnings("unused")
    private String originCode;
    @SuppressWarnings("unused")
    private String destinationCode;
    @SuppressWarnings("unused")
    private String carrierCode;
    @SuppressWarnings("unused")
    private String flightNumber;
    @SuppressWarnings("unused")
    private boolean codeShare;
    @SuppressWarnings("unused")
    private String departure;
    @SuppressWarnings("unused")
    private String arrival;
    @SuppressWarnings("unused")
    private int stops;
    @SuppressWarnings("unused")
    private String elapsedTime;
    @SuppressWarnings("unused")
    private String terminalOrigin;
    @SuppressWarnings("unused")
    private String terminalDestination;
    @SuppressWarnings("unused")
    private String seatSelection;

    public JsonFlightSegmentObj(final BookingFlightSegment obj, final boolean sendSeat) {
        super();
        this.originCode = obj.getOriginCode();
        this.destinationCode = obj.getDestinationCode();
        this.carrierCode = obj.getCarrierCode();
        this.flightNumber = obj.getFlightNumber();
        this.codeShare = obj.isCodeShare();
        // A null date stays null. Any other date is formatted to text with the pattern "yyyy-MM-dd
        // HH:mm".
        this.departure = ConvertUtils.convert(obj.getDeparture());
        this.arrival = ConvertUtils.convert(obj.getArrival());
        this.stops = obj.getStops();
        this.elapsedTime = obj.getElapsedTime();
        this.terminalOrigin = obj.getTerminalOrigin();
        this.terminalDestination = obj.getTerminalDestination();
        // The sendSeat flag decides per instance whether the seat is included. The seat is stored
        // in seatSelection, a different name from the domain getSeat/setSeat pair.
        this.seatSelection = sendSeat ? obj.getSeat() : null;
    }

    @Override
    public BookingFlightSegment convert() throws ParseException {
        final BookingFlightSegment obj = new BookingFlightSegment();
        obj.setOriginCode(originCode);
        obj.setDestinationCode(destinationCode);
        obj.setCarrierCode(carrierCode);
        obj.setFlightNumber(flightNumber);
        obj.setCodeShare(codeShare);
        // parse returns null for a null string and throws ParseException for text the formatter
        // cannot read. That exception aborts this convert and, through the ConvertUtils array
        // form, the whole array.
        obj.setDeparture(ConvertUtils.parse(departure));
        obj.setArrival(ConvertUtils.parse(arrival));
        obj.setStops(stops);
        obj.setElapsedTime(elapsedTime);
        obj.setTerminalOrigin(terminalOrigin);
        obj.setTerminalDestination(terminalDestination);
        obj.setSeat(seatSelection);
        return obj;
    }
}
