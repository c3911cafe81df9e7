/*
 * Wraps an error object holding a numeric code and a list of messages, of which getMessage exposes
 * only the first.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

public class JsonResponseBookingError {
	public static class JsonErrorContent {
		private int code;
		private String[] messages;
		
		public int getCode() {
			return this.code;
		}
		
		/**
		 * Returns null when messages is null or empty; for messages ["A", "B"] it returns "A".
		 */
		public String getMessage() {
			String ret = null;
			
			if (this.messages != null && this.messages.length != 0) {
				ret = this.messages[0];
			}
			
			return ret;
		}
	}
	
	private JsonErrorContent error;
	
	public JsonErrorContent getError() {
		return this.error;
	}
}
