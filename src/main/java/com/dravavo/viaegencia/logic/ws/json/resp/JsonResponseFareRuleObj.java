/*
 * Yields the rule text of one fare rule entry unchanged.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.logic.ws.json.Convertable;

public class JsonResponseFareRuleObj implements Convertable<String> {
	private String ruleText;
	
	@Override
	public String convert() {
		return this.ruleText;
	}
}
