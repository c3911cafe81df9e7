/*
 * Exposes the response's policy violation as a BookingDeviations, converting it through
 * ConvertUtils.convert each time getDeviations is called.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.text.ParseException;

public class JsonResponseDeviations {
	private JsonResponsePolicyViolationObj policyViolation;
	
	public BookingDeviations getDeviations() throws ParseException {
		return ConvertUtils.convert(this.policyViolation);
	}
}
