/*
 * Immutable hotel segment. The check-in date is Segment's departure date, and the check-out date
 * is stored as the arrival date. Price and currency are kept as strings. All constructor arguments
 * except the departure date and the status code must be non-null. The address lines can be joined
 * with a comma or with the platform line separator.
 */
package com.dravavo.viaegencia.domain;

import com.dravavo.viaegencia.utils.StringUtilities;

import java.io.Serializable;
import java.util.Date;

public final class HotelSegment extends Segment implements Serializable {
    private static final long serialVersionUID          = 1;
    private final String mSupplierName;
    private final String mSupplierBookingReference;
	private final String mDepartureName;
	private final String mPriceAmount;
	private final String mPriceCurrency;
	private final String[] mAddressLines;
	private final String mEquipment;
	private final Date mArrivalDate;
	
	/**
	 * arrivalDate is the check-out date, and departureDate, handed to Segment, is the check-in
	 * date.
	 */
	public HotelSegment(String hotelName, String hotelsBookingReference, String departureName, Date departureDate,
	        Date arrivalDate, String totalPrice, String priceCurrency, String[] address, String roomDescription,
	        byte statusCode) {
		super(statusCode, departureDate);
		this.mSupplierName = hotelName;
		this.mSupplierBookingReference = hotelsBookingReference;
		this.mDepartureName = departureName;
		this.mPriceAmount = totalPrice;
		this.mPriceCurrency = priceCurrency;
		this.mAddressLines = address;
		this.mEquipment = roomDescription;
		this.mArrivalDate = arrivalDate;
	    // departureDate is not part of this check.
	    if ((hotelName == null) || (hotelsBookingReference == null) || (departureName == null) || (arrivalDate == null)
		        || (totalPrice == null) || (priceCurrency == null) || (address == null) || (roomDescription == null)) {
	        throw new IllegalArgumentException();
	    }
		
	}
	
	public String getHotelName() {
		return mSupplierName;
	}
	public String getDepartureName() {
	    return mDepartureName;
	}
	
	public String getHotelsBookingReference() {
		return mSupplierBookingReference;
	}
	/**
	 * Derived from Segment's departure date rather than from a field of this class.
	 */
	public Date getCheckInDate() {
	    return getDepartureDate();
	}
	
	public Date getCheckOutDate() {
		return mArrivalDate;
	}
	
	public String getTotalPrice() {
		return mPriceAmount;
	}
	
	public String getPriceCurrency() {
		return mPriceCurrency;
	}
	
	public String getFullHotelAddress() {
		// Joins the stored address lines with a comma separator through
		// StringUtilities.concatenate.
		return StringUtilities.concatenate(", ", false, mAddressLines);
	}

   public String getHotelAddressLines() {
        String separator = System.getProperty("line.separator");
        return StringUtilities.concatenate(separator, false, mAddressLines);
    }
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getHotelAddress() {
		return mAddressLines;
	}
	
	public String getRoomDescription() {
		return mEquipment;
	}
	
	public byte getType() {
		return TYPE_HOTEL;
	}

}
