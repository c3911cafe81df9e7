/*
 * Holds the session token and language code for a logout request; both are checked as required
 * before either field is set.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestLogout {
	private String token;
	private String languageCode;
	
	public JsonRequestLogout(String token, String languageCode) {
		ConvertUtils.checkRequired(token, "token");
		ConvertUtils.checkRequired(languageCode, "languageCode");
		
		this.token = token;
		this.languageCode = languageCode;
	}
}
