/*
 * Turns booking domain objects (destinations, flights, segments and prices) into display strings
 * for the UI. Most flight formatters first use hasSegments to check that the flight has at least
 * one segment. They then read the first segment for departure data and the last for arrival data,
 * and hand date and time formatting to the DateTimeUtilities singleton. Destination names are
 * case-normalised with WordUtils, and appendPlace looks names up in the BookingDataManager
 * destination cache. Null input mostly yields null, while the price formatters yield "-" instead.
 */
package com.dravavo.viaegencia.ui;

import android.content.Context;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.logic.booking.BookingDataManager;
import com.dravavo.viaegencia.utils.ApplicationConstants;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.WordUtils;

/**
 * Common functions for data presentation.
 *
 */
public final class PresentationUtils {

    /**
     * Word boundaries for capitalizeFully: the letter after a space, comma or hyphen is
     * upper-cased and the rest lower-cased, so "NORTH BAY, EAST-END" becomes "North Bay,
     * East-End".
     */
    private final static char[] DESTINATION_NAME_CAPITALIZE_DELIMETERS = { ' ', ',', '-' };

    /**
     * Platform line separator, placed between entries in formatFlightSegments.
     */
    private final static String LINE_SEPARATOR = System.getProperty("line.separator");

    private final static DecimalFormat PRICE_FORMATTER;

    static {
        // The symbols start from the default locale, and the two separators are then fixed so
        // price output does not follow the device locale.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        // The quoted ',-' is a literal suffix, not a grouping mark; with the separators above,
        // 12500 formats as "12.500,-" and 7 as "7,-".
        PRICE_FORMATTER = new DecimalFormat("#,###',-'", dfs);
    }

    /**
     * Static helpers only; never instantiated.
     */
    private PresentationUtils() {
    }

    /**
     * Joins two strings with " - ", e.g. "ABC" and "DEF" give "ABC - DEF".
     */
    private static String formatFromTo(String from, String to) {
        return String.format("%s - %s", from, to);
    }

    /**
     * Formats both dates with the DateTimeUtilities display time format and joins them as "from -
     * to".
     */
    private static String formatTimeInterval(Date from, Date to) {
        DateTimeUtilities dtu = DateTimeUtilities.getInstance();
        return formatFromTo(dtu.formatDisplayTime(from), dtu.formatDisplayTime(to));
    }

    /**
     * A null value is shown as "-" so the entry still has a placeholder.
     */
    public static String formatKeyValue(String key, String value) {
        return String.format("%s: %s", key, value == null ? "-" : value);
    }

    /**
     * Capitalises the name, then fills FULL_LOCATION_NAME_TEMPLATE with the name first and the
     * code second.
     */
    public static String formatDestination(BookingDestination destination) {
        String result;
        if (destination == null) {
            result = null;
        } else {
            String destinationName = WordUtils.capitalizeFully(destination.getName(),
                    DESTINATION_NAME_CAPITALIZE_DELIMETERS);
            result = String.format(ApplicationConstants.FULL_LOCATION_NAME_TEMPLATE, destinationName, destination.getCode());
        }
        return result;
    }

    /**
     * Gives null if either end is missing; otherwise joins both capitalised names as "Origin -
     * Destination".
     */
    public static String formatTrip(BookingDestination origin, BookingDestination destination) {
        String result;
        if (origin == null || destination == null) {
            result = null;
        } else {
            String from = WordUtils.capitalizeFully(origin.getName(),
                    DESTINATION_NAME_CAPITALIZE_DELIMETERS);
            String to = WordUtils.capitalizeFully(destination.getName(),
                    DESTINATION_NAME_CAPITALIZE_DELIMETERS);
            result = formatFromTo(from, to);
        }
        return result;
    }

    /**
     * True only for a non-null flight whose segment array is non-null and non-empty; callers
     * depend on this before indexing segments[0].
     */
    private static boolean hasSegments(BookingFlight flight) {
        boolean result = false;
        if (flight != null) {
            BookingFlightSegment[] segments = flight.getSegments();
            if (segments != null && segments.length != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The first segment's departure is the whole trip's departure time.
     */
    public static String formatFlightTime(BookingFlight flight) {
        return !hasSegments(flight) ? null : formatFlightSegmentTime(flight.getSegments()[0]);
    }

    public static String formatFlightDate(BookingFlight flight) {
        return !hasSegments(flight) ? null : formatFlightSegmentDate(flight.getSegments()[0]);
    }

    public static String formatFlightFullDate(BookingFlight flight) {
        return !hasSegments(flight) ? null : formatFlightSegmentFullDate(flight.getSegments()[0]);
    }

    /**
     * Spans the whole flight, from the first segment's departure to the last segment's arrival. A
     * two-leg trip shows leg one's departure and leg two's arrival; with one segment, both ends
     * come from that segment.
     */
    public static String formatFlightTimeInterval(BookingFlight flight) {
        String result;
        if (!hasSegments(flight)) {
            result = null;
        } else {
            BookingFlightSegment[] segments = flight.getSegments();
            BookingFlightSegment departureSegment = segments[0];
            BookingFlightSegment arrivalSegment = segments[segments.length - 1];
            result = formatTimeInterval(departureSegment.getDeparture(),arrivalSegment.getArrival());
        }
        return result;
    }

    public static String formatFlightSegmentTime(BookingFlightSegment segment) {
        return segment == null ? null : DateTimeUtilities.getInstance().formatDisplayTime(segment.getDeparture());
    }

    public static String formatFlightSegmentDate(BookingFlightSegment segment) {
        return segment == null ? null : DateTimeUtilities.getInstance().formatShortMonthAndDate(segment.getDeparture());
    }

    public static String formatFlightSegmentFullDate(BookingFlightSegment segment) {
        return segment == null ? null : DateTimeUtilities.getInstance().formatDisplayDate(segment.getDeparture());
    }

    public static String formatFlightSegmentTimeInterval(BookingFlightSegment segment) {
        return segment == null ? null : formatTimeInterval(segment.getDeparture(), segment.getArrival());
    }

    /**
     * Joins the full departure date with the departure-to-arrival times as "date, from - to".
     */
    public static String formatFlightSegmentDateAndTimeInterval(BookingFlightSegment segment) {
        String result;
        if (segment == null) {
            result = null;
        } else {
            String date = formatFlightSegmentFullDate(segment);
            String timeInterval = formatTimeInterval(segment.getDeparture(), segment.getArrival());
            result = String.format("%s, %s", date, timeInterval);
        }
        return result;
    }

    /**
     * Stops are segments minus one, and the result is null rather than "0" for direct or empty
     * flights; three segments give "2", one gives null.
     */
    public static String formatFlightStops(BookingFlight flight) {
        String result = null;
        if (flight != null) {
            BookingFlightSegment[] segments = flight.getSegments();
            if (segments != null && segments.length > 1) {
                result = String.valueOf(segments.length - 1);
            }
        }
        return result;
    }

    /**
     * One line per segment from formatFlightNumber, with LINE_SEPARATOR between lines and none
     * after the last.
     */
    public static String formatFlightSegments(BookingFlight flight) {
        String result;
        if (!hasSegments(flight)) {
            result = null;
        } else {
            BookingFlightSegment[] segments = flight.getSegments();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                sb.append(formatFlightNumber(segments[i]));
                if (i != segments.length - 1) {
                    sb.append(LINE_SEPARATOR);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * The key is the carrier code joined to the flight number and the value is the route, e.g.
     * "AB123: ABC - DEF"; segment must not be null.
     */
    public static String formatFlightNumber(BookingFlightSegment segment) {
        String flightNumber = String.format("%s%s", segment.getCarrierCode(), segment.getFlightNumber());
        String flightRoute = formatFromTo(segment.getOriginCode(), segment.getDestinationCode());
        return formatKeyValue(flightNumber, flightRoute);
    }

    /**
     * Only the first price in the group is shown; a null group, or a null or empty price array,
     * gives "-".
     */
    public static String formatFlightPrice(BookingFlightGroup flightGroup) {
        String result;
        if (flightGroup == null) {
            result = "-";
        } else {
            BookingFlightPrice[] prices = flightGroup.getFlightPrices();
            result = prices != null && prices.length != 0 ?
                formatFlightPrice(prices[0]) : "-";
        }
        return result;
    }

    public static String formatFlightPrice(BookingFlightPrice price) {
        return price == null ? "-" : formatFlightPrice(price.getAmount());
    }

    /**
     * Uses the shared PRICE_FORMATTER, so the amount shows as whole units with the ",-" suffix.
     */
    public static String formatFlightPrice(int price) {
        return PRICE_FORMATTER.format(price);
    }

    /**
     * Builds "Place - Place - Place" from the first segment's origin followed by each segment's
     * destination; segments A→B and B→C give "A - B - C". A null flight or null segment array
     * gives null, and an empty array gives "".
     */
    public static String formatTripPlaces(BookingFlight flight, List<BookingDestination> destinations) {
        String result;
        if (flight == null || flight.getSegments() == null) {
            result = null;
        } else {
            StringBuilder builder = new StringBuilder();
            BookingFlightSegment[] segments = flight.getSegments();
            int segmentsCount = segments.length;
            String placesDelimiter = " - ";
            for (int i = 0; i < segmentsCount; i++) {
                if (i == 0) {
                    appendPlace(builder, segments[i].getOriginCode(), destinations, placesDelimiter);
                }
                appendPlace(builder, segments[i].getDestinationCode(), destinations, placesDelimiter);
            }
            // removing last delimiter
            if (builder.length() >= placesDelimiter.length()) {
                builder.setLength(builder.length() - placesDelimiter.length());
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Looks the code up among BookingDataManager's cached destinations, falls back to the raw code
     * if none is cached, and appends the capitalised name followed by the delimiter.
     */
    private static void appendPlace(StringBuilder builder, String code, List<BookingDestination> destinations, String delimiter) {
        BookingDestination destination = BookingDataManager.findCachedDestination(code);
        String name = destination == null ? code : destination.getName();
        builder.append(name == null ? name : WordUtils.capitalizeFully(name, DESTINATION_NAME_CAPITALIZE_DELIMETERS)).append(delimiter);
    }

    /**
     * Puts the localised seat label and a space before the seat number.
     */
    public static String formatSeatNumber(Context context, String seatNumber) {
        return context.getString(R.string.booking_text_seat) + " " + seatNumber;
    }
}
