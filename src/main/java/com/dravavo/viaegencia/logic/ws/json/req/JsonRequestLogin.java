/*
 * Holds the user name, password and language code for a login request, each checked with
 * ConvertUtils.checkRequired before any field is assigned.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestLogin {
	private String userName;
	private String password;
	private String languageCode;
	
	public JsonRequestLogin(String userName, String password, String languageCode) {
		ConvertUtils.checkRequired(userName, "userName");
		ConvertUtils.checkRequired(password, "password");
		ConvertUtils.checkRequired(languageCode, "languageCode");
		
		this.userName = userName;
		this.password = password;
		this.languageCode = languageCode;
	}
}
