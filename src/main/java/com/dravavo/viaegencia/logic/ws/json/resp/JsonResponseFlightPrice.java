/*
 * Exposes the response's flight prices as BookingFlightPrice objects, converted from the JSON
 * price entries through ConvertUtils.convert on each call to getPrices.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightPriceObj;

import java.text.ParseException;

public class JsonResponseFlightPrice {
	private JsonFlightPriceObj[] flightPrices;
	
	public BookingFlightPrice[] getPrices() throws ParseException {
		return ConvertUtils.convert(this.flightPrices);
	}
}
