/*
 * Holds the forms of identification a user can choose from, together with the flight segments
 * those options apply to.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

public class BookingFormOfIdOptions implements Serializable {
    private static final long serialVersionUID = -3931665125332336856L;

    private BookingFormOfId[] options;
    private BookingFlightSegment[] flightSegments;

    public BookingFlightSegment[] getFlightSegments() {
        return flightSegments;
    }

    public void setFlightSegments(BookingFlightSegment[] flightSegments) {
        this.flightSegments = flightSegments;
    }

    public BookingFormOfId[] getOptions() {
        return options;
    }

    public void setOptions(BookingFormOfId[] options) {
        this.options = options;
    }
}
