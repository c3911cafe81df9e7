/*
 * Models one flight leg with its route, carrier, times, terminals and an editable seat. Identity
 * comes from two places. getId builds a string key from carrier, flight number, airports and
 * departure. equals and hashCode compare carrier, flight number, airports, departure and arrival,
 * all through the private equal helper, which tolerates nulls. The seat is left out of all three.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;
import java.util.Date;

/**
 * One leg of a flight, from takeoff to landing. The seat is the only part the traveller changes.
 */
public class BookingFlightSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originCode;
    private String destinationCode;
    private String carrierCode;
    private String flightNumber;
    private boolean codeShare;
    private Date departure;
    private Date arrival;
    private int stops;
    private String elapsedTime;
    private String terminalOrigin;
    private String terminalDestination;
    /**
     * Seat label such as "10A", or null when no seat is chosen.
     */
    private String seat;

    /**
     * No id comes from the server, so it is built from what identifies the flight leg, e.g.
     * "SK1455_OSL_CPH_1404806400000". Equal segments get equal ids, also after serialization.
     */
    public String getId() {
        // A null departure adds 0 instead of a time, and a null code or number shows up as the
        // text "null" through string concatenation. Example: carrier "SK", number "1455", OSL to
        // CPH with no departure gives "SK1455_OSL_CPH_0".
        return carrierCode + flightNumber + "_" + originCode + "_" + destinationCode + "_"
                + (departure != null ? departure.getTime() : 0);
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public boolean isCodeShare() {
        return codeShare;
    }

    public void setCodeShare(boolean codeShare) {
        this.codeShare = codeShare;
    }

    public Date getDeparture() {
        return departure;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public Date getArrival() {
        return arrival;
    }

    public void setArrival(Date arrival) {
        this.arrival = arrival;
    }

    public int getStops() {
        return stops;
    }

    public void setStops(int stops) {
        this.stops = stops;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getTerminalOrigin() {
        return terminalOrigin;
    }

    public void setTerminalOrigin(String terminalOrigin) {
        this.terminalOrigin = terminalOrigin;
    }

    public String getTerminalDestination() {
        return terminalDestination;
    }

    public void setTerminalDestination(String terminalDestination) {
        this.terminalDestination = terminalDestination;
    }

    public String getSeat() {
        return seat;
    }

    /**
     * Changing the seat affects neither equals, hashCode nor getId, so a segment held in a HashSet
     * or used as a map key stays findable after setSeat.
     */
    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * Segments are equal when carrier, flight number, airports and times are equal. The seat is
     * ignored: it is changed in place, and the seat map's copy of a segment carries none.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so a subclass instance never equals a plain
        // segment and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        BookingFlightSegment that = (BookingFlightSegment) o;

        // The checks stop at the first difference. Their order affects only speed, not the result.
        if (!equal(carrierCode, that.carrierCode)) return false;
        if (!equal(flightNumber, that.flightNumber)) return false;
        if (!equal(originCode, that.originCode)) return false;
        if (!equal(destinationCode, that.destinationCode)) return false;
        if (!equal(departure, that.departure)) return false;
        if (!equal(arrival, that.arrival)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, folded by multiplying by 31, with 0 for nulls,
        // so equal segments always hash alike.
        int result = carrierCode != null ? carrierCode.hashCode() : 0;
        result = 31 * result + (flightNumber != null ? flightNumber.hashCode() : 0);
        result = 31 * result + (originCode != null ? originCode.hashCode() : 0);
        result = 31 * result + (destinationCode != null ? destinationCode.hashCode() : 0);
        result = 31 * result + (departure != null ? departure.hashCode() : 0);
        result = 31 * result + (arrival != null ? arrival.hashCode() : 0);
        return result;
    }

    private static boolean equal(Object left, Object right) {
        // Null equals only null. Otherwise it delegates to equals, which for Date compares the
        // millisecond time.
        return left != null ? left.equals(right) : right == null;
    }
}
