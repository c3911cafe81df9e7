/*
 * Turns an availability response into a BookingAvailableFlights. The flight group and agreement
 * arrays are converted element by element through ConvertUtils.convert, and the travel policy flag
 * is copied as is.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingAvailableFlights;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.common.JsonBookingAgreementObj;

import java.text.ParseException;

public class JsonResponseAirAvailability implements Convertable<BookingAvailableFlights> {
	private JsonBookingAgreementObj[] agreements;
	private JsonResponseFlightGroupObj[] flightGroups;
	private boolean travelPolicyApplied;
	
	@Override
	public BookingAvailableFlights convert() throws ParseException {
		final BookingAvailableFlights ret = new BookingAvailableFlights();
		
		// A ParseException from converting a flight group or agreement propagates out of convert,
		// so no partly filled result is returned.
		ret.setFlightGroups(ConvertUtils.convert(this.flightGroups));
		ret.setTravelPolicyApplied(this.travelPolicyApplied);
		ret.setAgreements(ConvertUtils.convert(this.agreements));
		
		return ret;
	}
}
