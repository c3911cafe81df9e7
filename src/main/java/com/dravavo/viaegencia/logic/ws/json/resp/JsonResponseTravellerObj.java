/*
 * Copies a traveller JSON object into a BookingTraveller, field by field. Identifiers, name, route
 * airports and preferred seat go across unchanged. The nested form of payment is converted through
 * ConvertUtils, so convert can throw ParseException.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseTravellerObj implements Convertable<BookingTraveller> {

    private String travellerID, crsProfileID, divisionID, concernID, title, firstName, lastName,
        departureAirportCode, arrivalAirportCode, preferredSeatColumn;
    private JsonResponseFormOfPaymentObj formOfPayment;
    /**
     * A primitive int, so it stays 0 when the response leaves it out. This cannot be told apart
     * from an explicit row 0.
     */
    private int preferredSeatRow;

    @Override
    public BookingTraveller convert() throws ParseException {
        final BookingTraveller traveller = new BookingTraveller();
        traveller.setId(travellerID);
        traveller.setProfileId(crsProfileID);
        traveller.setDivisionID(divisionID);
        traveller.setConcernId(concernID);
        traveller.setTitle(title);
        traveller.setFirstName(firstName);
        traveller.setLastName(lastName);
        traveller.setDepartureAirportCode(departureAirportCode);
        traveller.setArrivalAirportCode(arrivalAirportCode);
        traveller.setPreferredSeatRow(preferredSeatRow);
        traveller.setPreferredSeatColumn(preferredSeatColumn);
        // The form of payment is the only nested conversion here, so any ParseException from
        // convert comes from this step.
        traveller.setFormOfPayment(ConvertUtils.convert(formOfPayment));
        return traveller;
    }

}
