/*
 * Maps one JSON destination entry to a new BookingDestination, copying its code and name
 * unchanged.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseDestinationObj implements Convertable<BookingDestination> {
	private String code;
	private String name;
	
	@Override
	public BookingDestination convert() throws ParseException {
		final BookingDestination ret = new BookingDestination();
		
		ret.setCode(this.code);
		ret.setName(this.name);
		
		return ret;
	}
}
