/*
 * Immutable train booking on top of Segment, holding supplier references, stations, the arrival
 * time and the fare. The constructor checks the status code and departure date through super, then
 * requires every other argument to be non-null, so no getter here returns null. Getter names map
 * the supplier fields to train terms.
 */
package com.dravavo.viaegencia.domain;

import java.util.Date;

/**
 * An arranged train ticket.
 */
public final class TrainSegment extends Segment {
	
	
	private static final long serialVersionUID = 1L;

	private final String mSupplierBookingReference;	
	
	private final String mSupplierProductId;
	
	private final String mDepartureName;
	
	private final String mArrivalName;
	
	private final Date mArrivalDate;

	/**
	 * Duration and price are kept as the strings supplied; nothing here parses or converts them.
	 */
	private final String mDuration;
	
	private final String mClassName;
	
	private final String mPriceAmount;
	
	private final String mPriceCurrency;
	

	public TrainSegment(String supplierBookingReference, String supplierProductId,
			String departureName, Date departureDate,
			String arrivalName, Date arrivalDate,
			String duration, String className,
			String priceAmount, String priceCurrency,
			byte statusCode) {

		// Rejects a null departure date or a status code outside 0..2 before any field below is
		// checked.
		super(statusCode, departureDate);
		
		// All nine remaining arguments are required; an empty string passes, and the arrival date
		// is not compared with the departure date.
		if (supplierBookingReference == null || supplierProductId == null ||
				departureName == null || arrivalName == null ||	arrivalDate == null ||
				duration == null || className == null ||
				priceAmount == null || priceCurrency == null) { 
		
			throw new IllegalArgumentException();
		}
		
		mSupplierBookingReference = supplierBookingReference;
		
		mSupplierProductId = supplierProductId;

		mDepartureName = departureName;
		mArrivalName = arrivalName;
		
		mDuration = duration;
		mClassName = className;
		mPriceAmount = priceAmount;
		mPriceCurrency = priceCurrency;

		mArrivalDate = arrivalDate;
	}
	
	/**
	 * The supplier booking reference doubles as the rail booking reference.
	 */
	public String getRailBookingReference() {
		return mSupplierBookingReference;
	}

	/**
	 * The supplier product id is returned as the train number.
	 */
	public String getTrainNumber() {
		return mSupplierProductId;
	}

	public String getDepartureLocationName() {
		return mDepartureName;
	}

	public String getArrivalLocationName() {
		return mArrivalName;
	}
	
	public Date getArrivalDate() {
		return mArrivalDate;
	}

	public String getTravelDuration() {
		return mDuration;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * Returns the price amount string exactly as given, without the currency from
	 * getPriceCurrency.
	 */
	public String getTotalPrice() {
		return mPriceAmount;
	}
	
	public String getPriceCurrency() {
		return mPriceCurrency;
	}


	@Override
	public byte getType() {
		return TYPE_TRAIN;
	}

}
