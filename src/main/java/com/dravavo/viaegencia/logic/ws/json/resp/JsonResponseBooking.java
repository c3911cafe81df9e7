/*
 * Exposes the PNR references of a booking response through getReferences, which hands back the
 * field's own array rather than a copy.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

public class JsonResponseBooking {
	private String[] pnrReferences;
	
	public String[] getReferences() {
		return this.pnrReferences;
	}
}
