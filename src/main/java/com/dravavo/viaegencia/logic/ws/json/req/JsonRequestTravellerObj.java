package com.dravavo.viaegencia.logic.ws.json.req;

public class JsonRequestTravellerObj {
	/**
	 * This field has no getter, so only reflective serialization reads it.
	 */
	@SuppressWarnings("unused")
	private final String travellerID;
	
	/**
	 * There is no null check here: every caller checks the id with ConvertUtils.checkRequired first.
	 */
	public JsonRequestTravellerObj(final String travellerID) {
		this.travellerID = travellerID;
	}
}
