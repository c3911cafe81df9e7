/*
 * Pairs a flight segment with its seat map in a fixed, unchangeable couple.
 */
package com.dravavo.viaegencia.domain.booking;

public class BookingSegmentSeatsItem {
    public final BookingFlightSegment segment;
    public final BookingSeatMap seatMap;

    public BookingSegmentSeatsItem(BookingFlightSegment segment, BookingSeatMap seatMap) {
        this.segment = segment;
        this.seatMap = seatMap;
    }

}
