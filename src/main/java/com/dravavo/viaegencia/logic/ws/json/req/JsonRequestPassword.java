/*
 * Holds a password change request with the session token, the current and the new password, and
 * the language code. All four are checked as required before any field is assigned.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestPassword {
	private String token;
	private String oldPassword;
	private String newPassword;
	private String languageCode;
	
	public JsonRequestPassword(String token, String oldPassword, String newPassword, String languageCode) {
		ConvertUtils.checkRequired(token, "token");
		ConvertUtils.checkRequired(oldPassword, "oldPassword");
		ConvertUtils.checkRequired(newPassword, "newPassword");
		ConvertUtils.checkRequired(languageCode, "languageCode");
		
		this.token = token;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.languageCode = languageCode;
	}
}
