/*
 * Holds the result of a flight search: groups of flights with their prices, a flag saying whether
 * a travel policy was applied, and the agreements that came with the result.
 */
package com.dravavo.viaegencia.domain.booking;

public class BookingAvailableFlights {
    private BookingFlightGroup[] flightGroups;
    private boolean travelPolicyApplied;
    private BookingAgreement[] agreements;

    public BookingFlightGroup[] getFlightGroups() {
        return flightGroups;
    }

    public void setFlightGroups(BookingFlightGroup[] flightGroups) {
        this.flightGroups = flightGroups;
    }

    public boolean isTravelPolicyApplied() {
        return travelPolicyApplied;
    }

    public void setTravelPolicyApplied(boolean travelPolicyApplied) {
        this.travelPolicyApplied = travelPolicyApplied;
    }

    public BookingAgreement[] getAgreements() {
        return agreements;
    }

    public void setAgreements(BookingAgreement[] agreements) {
        this.agreements = agreements;
    }

    /**
     * Returns false both when agreements was never set and when it holds zero entries, so callers
     * can skip their own null check before using the array.
     */
    public boolean hasAgreements() {
        return agreements != null && agreements.length > 0;
    }
}
