/*
 * Builds a BookingFlight from one JSON flight. The segments are converted through
 * ConvertUtils.convert, and the stop count, elapsed time, status code and status message are
 * copied unchanged.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingFlight;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;

import java.text.ParseException;

public class JsonResponseFlightObj implements Convertable<BookingFlight> {
	private JsonFlightSegmentObj[] segments;
	/**
	 * This is a primitive int, so stops reads 0 whenever it is never assigned.
	 */
	private int stops;
	private String elapsedTime;
	private String statusCode;
	private String statusMessage;
	
	@Override
	public BookingFlight convert() throws ParseException {
		final BookingFlight ret = new BookingFlight();
		
		ret.setSegments(ConvertUtils.convert(this.segments));
		
		ret.setStops(this.stops);
		ret.setElapsedTime(this.elapsedTime);
		ret.setStatusCode(this.statusCode);
		ret.setStatusMessage(this.statusMessage);
		
		return ret;
	}
}
