/*
 * Immutable bus segment. The status code and departure date go to Segment, and the departure and
 * arrival names must be non-null. The departure date is not checked for null here.
 */
package com.dravavo.viaegencia.domain;

import java.util.Date;

public final class BusSegment extends Segment {
    private static final long serialVersionUID          = 1;
    private final String mDepartureName; 
    private final String mArrivalName; 
    
    public BusSegment(String departureName, Date departureDate, String arrivalName, byte statusCode) {
        super(statusCode, departureDate);
        this.mDepartureName = departureName;
        this.mArrivalName = arrivalName;
        if ((departureName == null) || (arrivalName == null)) {
            throw new IllegalArgumentException();
        }
        
    }
    
    public String getDepartureName() {
        return mDepartureName;
    }
    
    public String getArrivalName() {
        return mArrivalName;
    }
    
    public byte getType() {
        return TYPE_BUS;
    }
}
