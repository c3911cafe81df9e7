/*
 * Holds a traveller's booking profile: ids linking the person to the reservation system, division
 * and concern, name and title, home airports, preferred seat, and a nested FormOfPayment. The
 * identity and name fields have only setters here. The airports, seat preference and payment can
 * be read back. Because the class is Serializable, the whole object graph is written out when the
 * traveller is stored, including the FormOfPayment.
 */
package com.dravavo.viaegencia.domain.booking;

import com.dravavo.viaegencia.domain.FormOfPayment;

import java.io.Serializable;

/**
 * The traveller's booking profile. profileId is the traveller's id in the reservation system,
 * not the session's profile id (which is the same value as id).
 */
public class BookingTraveller implements Serializable {
    /**
     * A fixed version id, so stored travellers deserialize across builds while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String profileId;
    private String divisionId;
    private String concernId;
    private String title;
    private String firstName;
    private String lastName;
    /**
     * Home airports, used to preselect the places of a new booking.
     */
    private String departureAirportCode;
    private String arrivalAirportCode;
    /**
     * Stays 0 until set, since int fields default to zero. Row and column are stored separately.
     */
    private int preferredSeatRow;
    private String preferredSeatColumn;
    /**
     * FormOfPayment is Serializable, so it is written along with the traveller. A null reference
     * also serializes.
     */
    private FormOfPayment formOfPayment;

    public void setId(String id) {
        this.id = id;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setDivisionID(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setConcernId(String concernId) {
        this.concernId = concernId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    public int getPreferredSeatRow() {
        return preferredSeatRow;
    }

    public void setPreferredSeatRow(int preferredSeatRow) {
        this.preferredSeatRow = preferredSeatRow;
    }

    public String getPreferredSeatColumn() {
        return preferredSeatColumn;
    }

    public void setPreferredSeatColumn(String preferredSeatColumn) {
        this.preferredSeatColumn = preferredSeatColumn;
    }

    public FormOfPayment getFormOfPayment() {
        return formOfPayment;
    }

    public void setFormOfPayment(FormOfPayment formOfPayment) {
        this.formOfPayment = formOfPayment;
    }
}
