/*
 * Common base for every item in a trip list, whether a real booking or a group header. Each
 * subclass reports one TYPE_ constant through getType, and every item carries a date-group
 * position that starts as NONE and can be changed at any time. isOriginalSegment tells bookings
 * (true, via Segment) from pseudo-items such as groups (false).
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;

public abstract class SegmentForAdapter implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final byte TYPE_RENTAL_CAR = 0;
	public static final byte TYPE_FLIGHT = 1;
	public static final byte TYPE_HOTEL = 2;
	public static final byte TYPE_TRAIN = 3;
	public static final byte TYPE_TAXI = 4;
	public static final byte TYPE_BUS = 5;
	public static final byte TYPE_AGENCY = 6;
	public static final byte TYPE_SEGMENT_GROUP = 7;
	public static final byte TYPE_MARRIED_GROUP = 8;	
	/**
	 * Equals the highest TYPE value plus one (8 + 1 = 9), so it matches the number of TYPE
	 * constants from 0 to 8.
	 */
	public static final int TYPES_COUNT = 9;
	
	public static final byte DATE_GROUP_POSITION_NONE = -1;
	public static final byte DATE_GROUP_POSITION_FIRST = 0;
	public static final byte DATE_GROUP_POSITION_MIDDLE = 1;
	public static final byte DATE_GROUP_POSITION_LAST = 2;
	public static final byte DATE_GROUP_POSITION_SINGLE = 3;
	
	
	/**
	 * Stays -1 (NONE) until setDateGroupPosition is called; the setter accepts any byte and
	 * nothing compares it with the DATE_GROUP_POSITION constants.
	 */
	private byte mDateGroupPosition = DATE_GROUP_POSITION_NONE;
	
	public abstract byte getType();
	
	public byte getDateGroupPosition() {
		return mDateGroupPosition;
	}
	
	public void setDateGroupPosition(byte dateGroupPosition) {
		mDateGroupPosition = dateGroupPosition;
	}
	
	public boolean isOriginalSegment() {
		return false;
	}
}
