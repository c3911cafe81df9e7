/*
 * Flattens a BookingDeviations and its selected option into four strings: the deviation type, the
 * flight price violation, the option code and the option value.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingDeviationOption;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestPolicyViolationObj {
	private String type;
	private String flightPriceViolation;
	private String code;
	private String value;
	
	public JsonRequestPolicyViolationObj(final BookingDeviations deviations) {
		ConvertUtils.checkRequired(deviations, "deviations");
		
		final BookingDeviationOption deviation = deviations.getSelectedDeviation();
		ConvertUtils.checkRequired(deviation, "selected option");
		
		this.type = deviations.getTypeString();
		this.flightPriceViolation = deviations.getFlightPriceViolation();
		this.code = deviation.getCode();
		// A custom option contributes its getCustomValue and any other option its getValue, so
		// value always comes from the one selected option.
		this.value = deviation.isCustom() ? deviation.getCustomValue() : deviation.getValue();
	}
}
