/*
 * Pairs a user name with a profile id, storing the id under the field crsProfileID after both
 * values pass the required check.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestProfileObj {
	private final String userName;
	private final String crsProfileID;
	
	public JsonRequestProfileObj(final String userName, final String profileId) {
		ConvertUtils.checkRequired(userName, "userName");
		ConvertUtils.checkRequired(profileId, "profileId");
		
		this.userName = userName;
		this.crsProfileID = profileId;
	}
}
