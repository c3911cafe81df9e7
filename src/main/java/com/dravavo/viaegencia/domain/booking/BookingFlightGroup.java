/*
 * Pairs one flight with the prices offered for it. Equality and hashing follow the flight only, so
 * two groups with the same flight but different prices are equal.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

public class BookingFlightGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Exposed as getFlight and setFlight.
     */
    private BookingFlight outboundFlight;
    private BookingFlightPrice[] flightPrices;

    public BookingFlight getFlight() {
        return outboundFlight;
    }

    public void setFlight(BookingFlight outboundFlight) {
        this.outboundFlight = outboundFlight;
    }

    public BookingFlightPrice[] getFlightPrices() {
        return flightPrices;
    }

    public void setFlightPrices(BookingFlightPrice[] flightPrices) {
        this.flightPrices = flightPrices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookingFlightGroup that = (BookingFlightGroup) o;

        // Null-tolerant comparison: two groups with no flight are equal, and one with a flight
        // never equals one without.
        if (outboundFlight != null ? !outboundFlight.equals(that.outboundFlight) : that.outboundFlight != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return outboundFlight != null ? outboundFlight.hashCode() : 0;
    }
}
