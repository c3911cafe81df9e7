package com.dravavo.viaegencia.domain;

import java.util.Date;

/**
 * Base segment object for all trip item types.  For example - flight booking.
 */
public abstract class Segment extends SegmentForAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * Never accepted by the checking constructor.
	 */
	public static final byte STATUS_CODE_INVALID = -1;
	public static final byte STATUS_CODE_OK = 0;
	public static final byte STATUS_CODE_CANCELLED = 1;
	public static final byte STATUS_CODE_WAITLIST = 2;
	
	private final byte mStatusCode;

    private final Date mDepartureDate;

    /**
     * Unlike the two final fields, these are filled in by setters after construction and stay
     * false or null until set.
     */
    private boolean mIsChangable;
    private boolean mIsMarried;
    private String mMarriedGroupId;
    private String mTatoo;

    private Date mAvailabilityFrom;
    private Date mAvailabilityTo;
    
    private String mItineraryBookingReference;
    
	/**
	 * Leaves the status OK and the departure date null without running the checks below, so
	 * getDepartureDate() can return null for segments built this way.
	 */
	protected Segment() {
		mStatusCode = STATUS_CODE_OK;
		mDepartureDate = null;
	}
	
	protected Segment(byte statusCode, Date departureDate) {
		
		// Only codes 0 to 2 are accepted, so STATUS_CODE_INVALID (-1) is always rejected. The
		// bound relies on the valid codes being contiguous, and a new code above WAITLIST needs
		// this check widened.
		if (departureDate == null || statusCode < STATUS_CODE_OK || STATUS_CODE_WAITLIST < statusCode) { 
			throw new IllegalArgumentException();
		}
		
		mStatusCode = statusCode;
		mDepartureDate = departureDate;
	}	

	/**
	 * Returns the status code for this segment. Concrete values are defined as the STATUS_CODE constants.
	 * 
	 * @return a byte corresponding to one of the STATUS_CODE values, i.e one of:
	 * 0: Ok,
	 * 1: Cancelled,
	 * 2: Waitlist.
	 */
	public byte getStatusCode() {
		return mStatusCode;
	}
	
	/**
	 * Returns this segment's start date and time.
	 * 
	 * @return segment departure date and time.
	 */
	public Date getDepartureDate() {
		return mDepartureDate;
	}

	/**
	 * Sets whether this segment is changeable.
	 * 
	 * @param isChangable - TRUE if the segment is changeable, or FALSE otherwise
	 */
	public void setChangable(boolean isChangable) {
		mIsChangable = isChangable;
	}

	/**
	 * Returns whether this segment is marked as changeable.
	 * 
	 * @return TRUE if the segment is changeable, or FALSE otherwise.
	 */
	public boolean isChangable() {
		return mIsChangable;
	}

	/**
	 * Sets whether this segment is part of a Married Segment Group.
	 * 
	 * @param isMarried - TRUE if the segment is part of a Married Segment Group, or FALSE otherwise
	 */
	public void setMarried(boolean isMarried) {
		mIsMarried = isMarried;
	}
	
	/**
	 * Returns whether this segment is a part of a Married Segment Group.
	 * 
	 * @return TRUE if the segment is a part of a Married Segment Group, or FALSE otherwise.
	 */
	public boolean isMarried() {
		return mIsMarried;
	}
	
	/**
	 * Sets the Married Segment Group ID for this segment.
	 * 
	 * @param marriedGroupId - the unique id of the married group
	 */
	public void setMarriedGroupId(String marriedGroupId) {
		mMarriedGroupId = marriedGroupId;
	}

	/**
	 * Returns the Married Segment Group ID.
	 * 
	 * @return the Married Segment Group ID.
	 */
	public String getMarriedGroupId() {
		return mMarriedGroupId;
	}
	
	/**
	 * Sets the segment status update token ("tat") parameter.
	 * 
	 * @param tatoo - status update token 
	 */
	public void setTatoo(String tatoo) {
		mTatoo = tatoo;
	}
	
	/**
	 * Returns the segment status update token ("tat") parameter.
	 * 
	 * @return tat token value
	 */
	public String getTatoo() {
		return mTatoo;
	}	
    

	/**
	 * Sets the Availability From date.
	 * 
	 * @param availabilityFrom the availabilityFrom to set
	 */
	public void setAvailabilityFrom(Date availabilityFrom) {
		mAvailabilityFrom = availabilityFrom;
	}	
	
	/**
	 * Returns the Availability From date.
	 * 
	 * @return the Availability From date.
	 */
	public Date getAvailabilityFrom() {
		return mAvailabilityFrom;
	}
	
	/**
	 * Sets the Availability To date.
	 * 
	 * @param availabilityTo the availabilityTo to set
	 */
	public void setAvailabilityTo(Date availabilityTo) {
		mAvailabilityTo = availabilityTo;
	}	
	
	/**
	 * Returns the Availability To date.
	 * 
	 * @return the Availability To date.
	 */
	public Date getAvailabilityTo() {
		return mAvailabilityTo;
	}
	
	/**
	 * Real booked items report true, while the grouping pseudo-entries that share the same base
	 * class report false.
	 */
	@Override
	public boolean isOriginalSegment() {
		return true;
	}
	
	/**
	 * Returns the Itinerary Booking Reference.
	 * 
	 * @return the itineraryBookingReference
	 */
	public String getItineraryBookingReference() {
		return mItineraryBookingReference;
	}

	/**
	 * Sets the Itinerary Booking Reference.
	 * 
	 * @param bookingReference the itineraryBookingReference to set
	 */
	public void setItineraryBookingReference(String bookingReference) {
		mItineraryBookingReference = bookingReference;
	}

}
