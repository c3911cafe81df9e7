/*
 * Reduces the fare rule list of a response to the plain rule texts, one string per entry.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.text.ParseException;

public class JsonResponseFareRule {
	private JsonResponseFareRuleObj[] fareRules;
	
	public String[] getRules() throws ParseException {
		return ConvertUtils.convert(this.fareRules);
	}
}
