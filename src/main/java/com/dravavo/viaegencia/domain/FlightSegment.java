/*
 * Immutable flight segment. The departure date and status code go to Segment, while every other
 * value is stored in its own field. All strings and the arrival date must be non-null. The getters
 * use airline and flight terms for fields that are named as generic supplier fields, for example
 * the flight number held in mSupplierProductId.
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;
import java.util.Date;

public final class FlightSegment extends Segment implements Serializable {
    private static final long serialVersionUID          = 1;
    private final String mSupplierName;
    private final String mSupplierBookingReference;
    private final String mSupplierProductId;
	private final String mDepartureCode;
    private final String mDepartureName;
	private final String mDepartureTerminal;
	private final String mArrivalCode;
    private final String mArrivalName;
	private final String mArrivalTerminal;
	private final String mFlightDuration;
	private final String mBaggage;
	private final String mCheckInUrl;
	private final String mClassName;
	private final String mSeatNumber;
	private final Date mArrivalDate;
	
	/**
	 * Many adjacent String parameters mean that swapped arguments, such as departureCode and
	 * departureCity, still compile, so callers must keep this exact order.
	 */
	public FlightSegment(String airlineName, String airlinesBookingReference, String flightNumber, String departureCode,
	        String departureCity, Date departureDate, String departureTerminal, String arrivalCode, String arrivalCity,
	        Date arrivalDate, String arrivalTerminal, String flightDuration, String baggageInfo, String checkInUrl,
	        String className, String seatNumber, byte statusCode) {
		super(statusCode, departureDate);
		this.mSupplierName = airlineName;
		this.mSupplierBookingReference = airlinesBookingReference;
		this.mSupplierProductId = flightNumber;
		this.mDepartureCode = departureCode;
		this.mDepartureName = departureCity;
		this.mDepartureTerminal = departureTerminal;
		this.mArrivalCode = arrivalCode;
		this.mArrivalName = arrivalCity;
		this.mArrivalTerminal = arrivalTerminal;
		this.mFlightDuration = flightDuration;
		this.mBaggage = baggageInfo;
		this.mCheckInUrl = checkInUrl;
		this.mClassName = className;
		this.mSeatNumber = seatNumber;
		this.mArrivalDate = arrivalDate;
	    // departureDate is not in this check; only what Segment does with it applies.
	    if ((airlineName == null) || (airlinesBookingReference == null) || (flightNumber == null)
		        || (departureCode == null) || (departureCity == null) || (departureTerminal == null)
		        || (arrivalCode == null) || (arrivalCity == null) || (arrivalDate == null)
		        || (arrivalTerminal == null) || (flightDuration == null) || (baggageInfo == null)
		        || (checkInUrl == null) || (className == null) || (seatNumber == null)) {
	        throw new IllegalArgumentException();
	    }
		
	}
	
	public String getAirlineName() {
		return mSupplierName;
	}
	
	public String getAirlinesBookingReference() {
		return mSupplierBookingReference;
	}
	
	public String getFlightNumber() {
		return mSupplierProductId;
	}
	
	public String getDepartureCode() {
		return mDepartureCode;
	}
	
	public String getDepartureName() {
		return mDepartureName;
	}
	
	public String getDepartureTerminal() {
		return mDepartureTerminal;
	}
	
	public String getArrivalCode() {
		return mArrivalCode;
	}
	
	public String getArrivalName() {
		return mArrivalName;
	}
	
	/**
	 * Returns the stored mutable Date, so a caller that changes it also changes this segment.
	 */
	public Date getArrivalDate() {
		return mArrivalDate;
	}
	
	public String getArrivalTerminal() {
		return mArrivalTerminal;
	}
	
	public String getFlightDuration() {
		return mFlightDuration;
	}
	
	public String getBaggageInfo() {
		return mBaggage;
	}
	
	public String getCheckInUrl() {
		return mCheckInUrl;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public String getSeat() {
		return mSeatNumber;
	}
	
	public byte getType() {
		return TYPE_FLIGHT;
	}

}
