/*
 * Maps numeric web-service error codes to error kinds and attaches bit flags from T to each, which
 * the is methods read; find resolves a raw code to its kind.
 */
package com.dravavo.viaegencia.logic.ws;

public enum WsError {

	VALIDATION_ERROR (T.SHOW_DIALOG | T.HARDCODED, 1, 10001),
    MAPPING_ERROR (T.SHOW_DIALOG | T.HARDCODED, 2),
    INVALID_TOKEN (0, 3, 10010, 23100),
    AUTHENTICATION_FAILURE (T.SHOW_DIALOG | T.CLOSE_BOOKING, 4),
    UNSUPPORTED (T.SHOW_DIALOG | T.CLOSE_BOOKING, 5),
    GENERAL_ERROR (T.SHOW_DIALOG | T.HARDCODED, 9999, 19999),
    MISSING_PROFILE (T.SHOW_DIALOG | T.CLOSE_BOOKING, 10002),
    MISSING_DESTINATION (T.SHOW_DIALOG | T.CLOSE_BOOKING, 10003),
    DAO_GENERAL_ERROR (T.HARDCODED | T.SHOW_DIALOG, 10004),
    DAO_PARAMETER_ERROR (T.HARDCODED | T.SHOW_DIALOG, 10005),
    NO_VALID_FOP (T.SHOW_DIALOG | T.CLOSE_BOOKING, 10006),
    CONFIRM_BOOKING_ERROR (T.INLINED, 10007),
    CONFIRM_BOOKING_TIMEOUT (T.INLINED, 10008),
    UNKNOWN_SORT_TYPE (T.SHOW_DIALOG | T.HARDCODED, 10009),
    BOOKING_NOT_ALLOWED (T.SHOW_DIALOG | T.CLOSE_BOOKING, 10011),
    SEATMAP_UNAVAILABLE (T.SHOW_DIALOG, 10012),
    INVALID_DESTINATION (T.SHOW_DIALOG | T.CLOSE_BOOKING, 10013),
    INVALID_FIELD_SIZE (T.SHOW_DIALOG, 10014),
    INVALID_FIELD_VALUE (T.SHOW_DIALOG, 10015),
    MISSING_FIELD_VALUE (T.SHOW_DIALOG, 10016),

    OTHER (T.SHOW_DIALOG | T.CLOSE_BOOKING, 23000, 23005, 23010, 23015, 23020, 23025, 23030, 23035, 23040, 23045, 23050, 23060, 23065, 23070, 23075),

    /* Used to indicate unknown errors */
    UNKNOWN (T.SHOW_DIALOG, Integer.MIN_VALUE);

	private final int type;
	private final int[] codes;
	
	/**
	 * A constant may list several codes. type is an OR of T flags, and a type of 0, as for
	 * INVALID_TOKEN, makes every flag check false.
	 */
	private WsError (int type, int... codes) {
		this.type = type;
		this.codes = codes;
	}
	
	public boolean isShowDialog() {
		return chectType(T.SHOW_DIALOG);
	}
	
	public boolean isHardcoded() {
		return chectType(T.HARDCODED);	
	}
	
	public boolean isCloseBooking() {
		return chectType(T.CLOSE_BOOKING);
	}
	
	public boolean isInlined() {
		return chectType(T.INLINED);
	}
	
	private boolean chectType (int flag) {
		// True only when all bits of flag are set. For example, VALIDATION_ERROR has type 1|2 = 3,
		// so 3&2 = 2 makes isHardcoded true, while 3&4 = 0 makes isCloseBooking false.
		return (type&flag)==flag;
	}
	
	public static WsError find (int code) {
		// The first constant in declaration order that lists the code wins, so a code listed twice
		// would resolve to the earlier constant; unlisted codes such as 42 fall through to
		// UNKNOWN.
		for (WsError error : values()) {
			for (int ccode : error.codes) {
				if (ccode == code) return error;
			}
		}
		return UNKNOWN;
	}

    static private final class T {
        public static final int SHOW_DIALOG	= 1;
    	public static final int HARDCODED	= 1<<1;
    	public static final int CLOSE_BOOKING = 1<<2;
    	public static final int INLINED = 1<<3;
    	
    }
	
}
