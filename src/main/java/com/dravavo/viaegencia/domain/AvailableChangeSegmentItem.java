/*
 * Mutable, serializable bean for one offered flight in a change search, filled through setters
 * with no validation. Unset fields stay null, and the code-share flag stays false. Departure and
 * arrival times are kept both as text and as Date values. Each form has its own setter and nothing
 * keeps them in step, so callers must set whichever form they later read. getArrivalInCity is the
 * only getter that computes anything; it derives the city from the arrival name.
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AvailableChangeSegmentItem implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Flight duration
     */
    private String duration;
    private String seat;
    
    /**
     * Departure flight airport code, e.g. DME
     */
    private String departureFromCode;

    /**
     * Departure flight airport name
     */
    private String departureFromName;
    
    /**
     * Arrival flight airport code, e.g. SVO
     */
    private String arrivalInCode;
    
    /**
     * Arrival flight airport name
     */
    private String arrivalInName;
    
    /**
     * Flight departure date and time as a string
     */
    private String departureDateTimeStr;
    
    /**
     * Flight arrival date and time as a string
     */
    private String arrivalDateTimeStr;
    
    /**
     * Independent of departureDateTimeStr; setting one does not update the other.
     */
    private Date departureDateTime;
    
    private Date arrivalDateTime;
    
    /**
     * Flight number
     */
    private String flightNumber;
    
    private String carrierCode;
    
    private String carrierName;
    
    /**
     * Code share flight
     */
    private boolean isCodeShare;
    
    /**
     * Declared as ArrayList, so the stored list is Serializable along with the bean.
     */
    private ArrayList<String> availableClasses;

    /**
     * Duration is kept as ready-made text and is not computed from the departure and arrival
     * dates.
     */
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    
    /**
     * @return the seat
     */
    public String getSeat() {
        return seat;
    }

    /**
     * @param seat the seat to set
     */
    public void setSeat(String seat) {
        this.seat = seat;
    }
    
    public String getDepartureFromCode() {
        return departureFromCode;
    }

    public void setDepartureFromCode(String departureFromCode) {
        this.departureFromCode = departureFromCode;
    }

    public String getDepartureFromName() {
        return departureFromName;
    }

    public void setDepartureFromName(String departureFromName) {
        this.departureFromName = departureFromName;
    }

    public String getArrivalInCode() {
        return arrivalInCode;
    }

    public void setArrivalInCode(String arrivalInCode) {
        this.arrivalInCode = arrivalInCode;
    }

    public String getArrivalInName() {
        return arrivalInName;
    }
    
    /**
     * Returns arrival city
     * @return first part of "arrivalInName" until " - "
     * @see #getArrivalInName()
     */
    public String getArrivalInCity() {
        // Example: "Oslo - Gardermoen" gives "Oslo"; a name without " - " is returned whole. split
        // takes a regex, but " - " has no special characters.
        return arrivalInName == null ? null : arrivalInName.split(" - ")[0];
    }

    public void setArrivalInName(String arrivalInName) {
        this.arrivalInName = arrivalInName;
    }

    public String getDepartureDateTimeStr() {
        return departureDateTimeStr;
    }

    public void setDepartureDateTimeStr(String departureDateTime) {
        this.departureDateTimeStr = departureDateTime;
    }

    public String getArrivalDateTimeStr() {
        return arrivalDateTimeStr;
    }

    public void setArrivalDateTimeStr(String arrivalDateTime) {
        this.arrivalDateTimeStr = arrivalDateTime;
    }
    
    public Date getDepartureDateTime() {
        return departureDateTime;
    }
    
    public void setDepartureDateTime(Date departureDateTime) {
        this.departureDateTime = departureDateTime;
    }
    
    public Date getArrivalDateTime() {
        return arrivalDateTime;
    }
    
    public void setArrivalDateTime(Date arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
    
    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public boolean isCodeShare() {
        return isCodeShare;
    }

    public void setCodeShare(boolean isCodeShare) {
        this.isCodeShare = isCodeShare;
    }

    /**
     * Returns the stored list itself, or null if setAvailableClasses was never called.
     */
    public List<String> getAvailableClasses() {
        return availableClasses;
    }

    /**
     * The parameter is ArrayList rather than List so the field keeps a Serializable type.
     */
    public void setAvailableClasses(ArrayList<String> availableClasses) {
        this.availableClasses = availableClasses;
    }    
}
