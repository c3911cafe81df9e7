/*
 * Immutable taxi booking built on Segment. The superclass constructor checks the status code and
 * the departure date first, and this constructor then rejects null text fields. The pick-up
 * getters reuse the inherited departure date.
 */
package com.dravavo.viaegencia.domain;

import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Date;

/**
 * An arranged taxi ride.
 */
public final class TaxiSegment extends Segment {
	
	private static final long serialVersionUID = 1L;

	private final String mSupplierPhone;

	private final String mDepartureName;
	
	private final String mArrivalName;
	
	
	public TaxiSegment(String supplierPhone, 
			String departureName, Date departureDate,
			String arrivalName, byte statusCode) {
		
		// Must come first, so a status outside 0..2 or a null date throws before the null checks
		// below; both paths throw IllegalArgumentException.
		super(statusCode, departureDate);
		
		if (supplierPhone == null || departureName == null || arrivalName == null) {
			throw new IllegalArgumentException();
		}
    	
		mSupplierPhone = supplierPhone;
    	
		mDepartureName = departureName;
    	
		mArrivalName = arrivalName;
	}
	
	public String getTaxiCompanyPhone() {
		return mSupplierPhone;
	}

	public String getPickUpLocationName() {
		return mDepartureName;
	}

	/**
	 * The pick-up date is the same Date object stored as the departure date.
	 */
	public Date getPickUpDate() {
		return getDepartureDate();
	}
	
	public String getPickUpTime() {
		// Formatted again on every call from the stored date; nothing is cached.
		return DateTimeUtilities.getInstance().formatDisplayTime(getPickUpDate());
	}
	
	public String getDropOffLocationName() {
		return mArrivalName;
	}	


	@Override
	public byte getType() {
		return TYPE_TAXI;
	}
	
}
