package com.dravavo.viaegencia.utils;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for Flurry API.
 *
 */
public final class FlurryHelper {

    /** Flurry API key */
    public static final String API_KEY = "YOUR_FLURRY_API_KEY";

    /** Booking added action */
    public static final String BOOKING_ADDED = "BOOKING ADDED";
    /** Booking screen was opened by user */
    public static final String BOOKING_SCREEN_OPENED = "BOOKING SCREEN OPENED";

    /** Segment sharing action */
    public static final String EVENT_SEGMENT_SHARED = "SEGMENT SHARED";
    /** Itinerary sharing action */
    public static final String EVENT_ITINERARY_SHARED = "ITINERARY SHARED";
    /** Segment screen opened action */
    public static final String EVENT_SEGMENT_SCREEN_OPENED = "SEGMENT SCREEN OPENED";
    /** Itinerary screen opened action */
    public static final String EVENT_ITINERARY_SCREEN_OPENED = "ITINERARY SCREEN OPENED";
    /** Password requested action */
    public static final String EVENT_PASSWORD_REQUESTED = "PASSWORD REQUESTED";
    /** Contact form sent action */
    public static final String EVENT_CONTACT_FORM_SENT = "CONTACT FORM SENT";
    /** Support called action */
    public static final String EVENT_SUPPORT_CALLED = "SUPPORT CALLED";
    /** Itinerary cancelled action */
    public static final String EVENT_ITINERARY_CANCELLED = "ITINERARY CANCELLED";

    /** Support number set action */
    public static final String EVENT_SUPPORT_NUMBER_SET = "SUPPORT NUMBER SET";

    /** Segment changed action */
    public static final String EVENT_SEGMENT_CHANGED = "SEGMENT CHANGED";

    /** Guided Tour screen was opened by user */
    public static final String EVENT_TOUR_SCREEN_OPENED = "TOUR SCREEN OPENED";

    /**
     * Used as key/value pairs in logEvent, e.g. logEvent(EVENT_SEGMENT_SHARED, PARAM_MEDIA,
     * VALUE_MEDIA_SMS).
     */
    public static final String PARAM_TYPE = "TYPE";
    public static final String VALUE_TYPE_HOTEL = "HOTEL";
    public static final String VALUE_TYPE_TAXI = "TAXI";
    public static final String VALUE_TYPE_CAR = "CAR";
    public static final String VALUE_TYPE_FLIGHT = "FLIGHT";
    public static final String VALUE_TYPE_TRAIN = "TRAIN";
    public static final String VALUE_TYPE_BUS = "BUS";
    public static final String VALUE_TYPE_AGENCY = "AGENCY";

    public static final String PARAM_MEDIA = "MEDIA";
    public static final String VALUE_MEDIA_SMS = "SMS";
    public static final String VALUE_MEDIA_EMAIL = "EMAIL";

    /**
     * Logs an event with optional params given as key/value pairs.
     * 
     * @param event action to report to Flurry
     * @param paramPairs alternating param keys and values
     */
    public static void logEvent(String event, String... paramPairs) {
        Map<String, String> params = null;
        // With no extra arguments, varargs passes an empty array, not null. The map overload is
        // then called with an empty map. Only an explicit null takes the plain call.
        if (paramPairs != null) {
            params = new HashMap<String, String>();
            // An odd count drops the last key. String.valueOf turns a null value into "null". A
            // repeated key keeps its last value.
            for (int i = 0, size = paramPairs.length / 2; i < size; i++) {
                params.put(paramPairs[i * 2], String.valueOf(paramPairs[i * 2 + 1]));
            }
        }
        if (params == null) {
            FlurryAgent.logEvent(event);
        } else {
            FlurryAgent.logEvent(event, params);
        }
    }

    /**
     * Enable/disable logging.
     * 
     * @param enabled to set value.
     */
    public static void enableLogging(boolean enabled) {
        // One flag drives both the log output and event logging. The log level is always VERBOSE,
        // whatever the flag.
        FlurryAgent.setLogEnabled(enabled);
        FlurryAgent.setLogEvents(enabled);
        FlurryAgent.setLogLevel(Log.VERBOSE);
    }

    /**
     * Utility class are not indented to have public/default constructor.
     */
    private FlurryHelper() {
        // Nothing to do
    }
}
