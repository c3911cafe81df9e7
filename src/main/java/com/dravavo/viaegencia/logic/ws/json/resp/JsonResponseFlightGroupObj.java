/*
 * Builds a BookingFlightGroup from one JSON flight group, converting the outbound flight into the
 * group's flight and the price list element by element through ConvertUtils.convert.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingFlightGroup;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightPriceObj;

import java.text.ParseException;

public class JsonResponseFlightGroupObj implements Convertable<BookingFlightGroup> {
	private boolean roundTrip;
	private JsonResponseFlightObj outboundFlight;
	private JsonResponseFlightObj inboundFlight;
	private JsonFlightPriceObj[] flightPrices;
	
	@Override
	public BookingFlightGroup convert() throws ParseException {
		final BookingFlightGroup ret = new BookingFlightGroup();
		
		// A ParseException from either conversion leaves convert without a result.
		ret.setFlight(ConvertUtils.convert(this.outboundFlight));
		ret.setFlightPrices(ConvertUtils.convert(this.flightPrices));
		
		return ret;
	}
}
