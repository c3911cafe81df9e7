/*
 * Request timeout constants; booking and itinerary calls get twice the default.
 */
package com.dravavo.viaegencia.logic.ws;

public class Timeouts {
    public static final int DEFAULT = 60000;
    public static final int BOOKING = 120000;
    public static final int ITINERARIES = 120000;
}
