/*
 * Holds only the language code, checked as required before it is stored.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

public class JsonRequestVerifyVersion {
	private String languageCode;
	
	public JsonRequestVerifyVersion(String languageCode) {
		ConvertUtils.checkRequired(languageCode, "languageCode");
		
		this.languageCode = languageCode;
	}
}
