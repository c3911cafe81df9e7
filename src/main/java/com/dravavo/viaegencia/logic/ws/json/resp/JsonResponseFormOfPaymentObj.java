/*
 * Maps one JSON form of payment to a new FormOfPayment, storing fopCode as its code and copying
 * ccBin unchanged.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.FormOfPayment;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponseFormOfPaymentObj implements Convertable<FormOfPayment> {
	private String fopCode;
	private String ccBin;

	@Override
	public FormOfPayment convert() throws ParseException {
		final FormOfPayment ret = new FormOfPayment();
		
		ret.setCode(this.fopCode);
		ret.setCcBin(this.ccBin);
		
		return ret;
	}
}
