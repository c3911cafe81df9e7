/*
 * Reads a parsed status reply that subclasses reuse for other calls. isOk reduces the status to a
 * boolean.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

/**
 * Reply to /credentials, which starts the password restoration for a user name.
 * Parsed from {"statusCode": int, "message": text}. Status 0 means success, and the message is
 * then shown to the user; any other status is a WsError code.
 */
public class JsonResponseCredentials {
	private int statusCode;
	private String message;
	
	public boolean isOk() {
		// Any nonzero status, negative or positive, counts as a failure.
		return this.statusCode == 0;
	}
	
	public int getStatusCode() {
		return this.statusCode;
	}
	
	public String getMessage() {
		return this.message;
	}
}
