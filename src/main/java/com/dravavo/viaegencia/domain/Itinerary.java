/*
 * ORMLite-mapped row of the "itineraries" table, holding a booking summary. Departure, arrival and
 * last-updated dates each have a current column and a legacy column. Each getter returns the
 * legacy value whenever it is non-null, and the current value otherwise. Segments are not mapped
 * to a column, so a loaded row has null segments until setSegments is called.
 */
package com.dravavo.viaegencia.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "itineraries")
public final class Itinerary implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * Filled in by the database on insert; it stays 0 on objects that have not been stored.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int mId;
    
    @DatabaseField(columnName = "booking_reference")
    private String mBookingReference;
    
    @DatabaseField(columnName = "departure_datetime")
    private Date mDepartureDate;
    
    /**
     * Legacy column, preferred over mDepartureDate when set
     * @see #mDepartureDate
     */
    @DatabaseField(columnName = "departure_date")
    private Date mDepartureDateBackwardCompatibility;
    
    @DatabaseField(columnName = "arrival_datetime")
    private Date mArrivalDate;
    
    /**
     * Legacy column, preferred over mArrivalDate when set
     * @see #mArrivalDate
     */
    @DatabaseField(columnName = "arrival_date")
    private Date mArrivalDateBackwardCompatibility;
    
    @DatabaseField(columnName = "destination")
    private String mDestination;
    
    @DatabaseField(columnName = "is_cancelable")
    private boolean mIsCancelable;
    
    /**
     * Has no DatabaseField, so it is never stored in or loaded from the table.
     */
    private List<Segment> mSegments;
    
    @DatabaseField(columnName = "last_updated_datetime")
    private Date mLastUpdatedDate;
    
    /**
     * Legacy column, preferred over mLastUpdatedDate when set
     * @see #mLastUpdatedDate
     */
    @DatabaseField(columnName = "last_updated_date")
    private Date mLastUpdatedDateBackwardCompatibility;
    
    /**
     * ORMLite builds rows through this no-argument constructor and then fills the fields
     * reflectively.
     */
    public Itinerary() {
        super();
    }
    
    /**
     * Fields are set before validation; last-updated starts null and the cancelable flag starts
     * false.
     */
    public Itinerary(String bookingReference, Date departureDate, Date arrivalDate, String destination) {
        this.mBookingReference = bookingReference;
        this.mDepartureDate = departureDate;
        this.mArrivalDate = arrivalDate;
        this.mDestination = destination;
        this.mLastUpdatedDate = null;
        if ((bookingReference == null) || (departureDate == null) || (arrivalDate == null) || (destination == null)) {
            throw new IllegalArgumentException();
        }        
    }
    
    /**
     * Only the current last-updated column is written, so a non-null legacy value still wins in
     * getLastUpdatedDate. A null date is accepted.
     */
    public void set(String bookingReference, Date lastUpdatedDate) {
        if (bookingReference == null) {
            throw new IllegalArgumentException();
        }
        this.mBookingReference = bookingReference;
        this.mLastUpdatedDate = lastUpdatedDate;
    }
    
    public void setSegments(List<Segment> segments) {
        this.mSegments = segments;
    }

    public String getBookingReference() {
        return mBookingReference;
    }

    public Date getDepartureDate() {
        return getDate(mDepartureDate, mDepartureDateBackwardCompatibility);
    }

    public Date getArrivalDate() {
        return getDate(mArrivalDate, mArrivalDateBackwardCompatibility);
    }

    public String getDestination() {
        return mDestination;
    }
    
    
    public List<Segment> getSegments() {
        return mSegments;
    }
    
    public Date getLastUpdatedDate() {
        return getDate(mLastUpdatedDate, mLastUpdatedDateBackwardCompatibility);
    }
    
    /**
     * As in set, the value written here is hidden while the legacy last-updated column is
     * non-null.
     */
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.mLastUpdatedDate = lastUpdatedDate;
    }
    
    public boolean isCancelable() {
        return mIsCancelable;
    }

    public void setCancelable(boolean isCancelable) {
        this.mIsCancelable = isCancelable;
    }
    
    /**
     * Example: a current date of 5 March with a null legacy date gives 5 March; any non-null
     * legacy date is returned instead, even if it is older.
     */
    private static Date getDate(Date date, Date backwardCompatibilityDate) {
        return backwardCompatibilityDate == null ? date : backwardCompatibilityDate;
    }
}
