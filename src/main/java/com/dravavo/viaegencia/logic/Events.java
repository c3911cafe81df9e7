package com.dravavo.viaegencia.logic;

/**
 * Plain int event codes; each constant must keep a value distinct from the others.
 */
public class Events {

    /** User has logged out */
    public static final int LOGOUT_USER = 0;
    /** User wants to cancel booking */
    public static final int CLOSE_BOOKING = 1;
    /** Booking is successfully finished */
    public static final int CLOSE_BOOKING_SUCCESS = 2;
    /** Places are loading */
    public static final int PLACES_LOADING = 3;
    /** Places loading complete */
    public static final int PLACES_LOADED = 4;
}
