/*
 * Holds shared constants: String.format templates whose %s slots are filled in order, a
 * space-and-comma delimiter array and a text length limit. The private constructor keeps the class
 * from being instantiated.
 */
package com.dravavo.viaegencia.utils;

public final class ApplicationConstants {

    public static final String EMPTY = "";
    
    /**
     * With values A, B and C this yields "  /  A - B (C)"; the train template is identical.
     */
    public static final String ITINERARY_SCREEN_FLIGHT_SEGMENT_TIME_INFO_TEMPLATE = "  /  %s - %s (%s)";
    public static final String ITINERARY_SCREEN_BUS_SEGMENT_DEPARTURE_TIME_INFO_TEMPLATE = "%s %s";
    public static final String ITINERARY_SCREEN_TRAIN_SEGMENT_TIME_INFO_TEMPLATE = "  /  %s - %s (%s)";
    public static final String ITINERARY_SCREEN_HOTEL_SEGMENT_TIME_INFO_TEMPLATE = "%s - %s  /  %s";
    public static final String ITINERARY_SCREEN_RENTAL_CAR_SEGMENT_TIME_INFO_TEMPLATE = "%s  /  %s - %s";
    public static final String ITINERARY_SCREEN_TAXI_SEGMENT_TIME_INFO_TEMPLATE = "%s %s";
    public static final char[] CAPITALIZE_DELIMETERS = new char[]{' ', ','};

    public static final String FULL_LOCATION_NAME_TEMPLATE = "%s (%s)";
    
    public static final int SEGMENT_DETAILS_DIVIDED_AREA_TEXT_MAX_LENGTH = 20;
    
    private ApplicationConstants() {
        //private constructor hide the implicit one
    }
}
