/*
 * Represents one flight as its ordered segments plus stop count, elapsed time and a status that
 * arrives as a code string. getStatus converts that code into a Status on first use and caches it;
 * isPreferred and isDisabled read from it. Equality and hashing look at the segments alone.
 */
package com.dravavo.viaegencia.domain.booking;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.io.Serializable;
import java.util.Arrays;

public class BookingFlight implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Status {
        PREFERRED,
        DISABLED,
        NONE
    }

    private BookingFlightSegment[] segments;
    private int stops;
    private String elapsedTime;
    private String statusCode;

    private String statusMessage;
    /**
     * Transient cache of statusCode; after deserialization it is null and getStatus rebuilds it.
     */
    private transient Status status;

    public BookingFlightSegment[] getSegments() {
        return segments;
    }

    public void setSegments(BookingFlightSegment[] segments) {
        this.segments = segments;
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

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * NONE is passed as the fallback for the conversion. The result is kept, so changing
     * statusCode afterwards leaves the status as it was.
     */
    public Status getStatus() {
        if (status == null) {
            status = ConvertUtils.convert(Status.class, statusCode, Status.NONE);
        }

        return status;
    }

    public boolean isPreferred() {
        return getStatus() == Status.PREFERRED;
    }

    public boolean isDisabled() {
        return getStatus() == Status.DISABLED;
    }

    /**
     * Two flights are equal when their segment arrays are element-wise equal, or both null; stops,
     * times and status are ignored.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BookingFlight that = (BookingFlight) o;

        if (!Arrays.equals(segments, that.segments)) {
            return false;
        }

        return true;
    }

    /**
     * Matches equals: equal segment arrays give equal hashes, and a null array hashes to 0.
     */
    @Override
    public int hashCode() {
        return segments != null ? Arrays.hashCode(segments) : 0;
    }
}
