/*
 * Holds the session token and, wrapped in a JsonRequestTravellerObj, the profile id; both are
 * checked as required before they are stored.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestProfile {	
	private final String token;
	private final JsonRequestTravellerObj traveller;
	
	public JsonRequestProfile(final String token, final String profileId) {
		ConvertUtils.checkRequired(token, "token");
		ConvertUtils.checkRequired(profileId, "profileId");
		
		this.token = token;
		this.traveller = new JsonRequestTravellerObj(profileId);
	}
}
