/*
 * Immutable rental-car segment. The pick-up date is Segment's departure date, and the drop-off
 * date is stored as the arrival date. The pick-up location code and name sit in the departure
 * fields, and the vehicle type sits in the class-name field. Price and currency are kept as
 * strings. All constructor arguments except the departure date and the status code must be
 * non-null.
 */
package com.dravavo.viaegencia.domain;

import java.util.Date;

public final class RentalCarSegment extends Segment {
    private static final long serialVersionUID            = 1;

    private final String mSupplierName;
    private final String mSupplierBookingReference;
	private final String mDepartureCode;
    private final String mDepartureName;
    private final String mClassName; 
	private final String mPriceAmount;
	private final String mPriceCurrency;
	private final Date mArrivalDate;
	
	/**
	 * Parameter order is agency, reference, location code, location name, pick-up date, drop-off
	 * date, vehicle type, price, currency, status; the adjacent Strings compile even when swapped.
	 */
	public RentalCarSegment(String agencyName, String agencysBookingReference, String puLocationCode , String puLocationName, Date departureDate, Date arrrivalDate, String vehicleType, String totalPrice, String prceCurrency, byte statusCode) {
		super(statusCode, departureDate);
		this.mSupplierName = agencyName;
		this.mSupplierBookingReference = agencysBookingReference;
		this.mDepartureCode = puLocationCode;
		this.mDepartureName = puLocationName;
		this.mClassName = vehicleType;
		this.mPriceAmount = totalPrice;
		this.mPriceCurrency = prceCurrency;
		this.mArrivalDate = arrrivalDate;
        // departureDate, the pick-up date, is not part of this check.
        if ((agencyName == null) || (agencysBookingReference == null) || (puLocationCode == null)
                || (puLocationName == null) || (arrrivalDate == null) || (vehicleType == null) || (totalPrice == null)
                || (prceCurrency == null)) {
            throw new IllegalArgumentException();
        }
	}
	
	public String getRentalCarAgencyName() {
		return mSupplierName;
	}
	
	public String getRentalCarAgencyBookingReference() {
		return mSupplierBookingReference;
	}
	
	public String getPickUpLocationCode() {
		return mDepartureCode;
	}
	
	public String getPickUpLocationName() {
		return mDepartureName;
	}
	
	/**
	 * Derived from Segment's departure date rather than from a field of this class.
	 */
	public Date getPickUpDate() {
	    return getDepartureDate();
	}
	
	public Date getDropOffDate() {
		return mArrivalDate;
	}
	
	public String getVehicleType() {
		return mClassName;
	}
	
	public String getTotalPrice() {
		return mPriceAmount;
	}
	
	public String getPriceCurrency() {
		return mPriceCurrency;
	}
	
	public byte getType() {
		return TYPE_RENTAL_CAR;
	}
}
