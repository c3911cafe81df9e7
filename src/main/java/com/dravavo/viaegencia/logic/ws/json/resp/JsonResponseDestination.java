/*
 * Exposes the destination list of a response as BookingDestination objects, each converted from
 * its JSON entry through ConvertUtils.convert on every call.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.text.ParseException;

public class JsonResponseDestination {
	private JsonResponseDestinationObj[] destinations;
	
	public BookingDestination[] getDestinations() throws ParseException {
		return ConvertUtils.convert(this.destinations);
	}
}
