package com.dravavo.viaegencia.logic.ws.json.resp;

/**
 * Reply to /password, which changes the user's password.
 * Parsed from {"statusCode": int, "message": text}. Status 0 means success, and the message is
 * then shown to the user; any other status is a WsError code.
 */
public class JsonResponsePassword {
	private int statusCode;
	private String message;
	
	public boolean isOk() {
		return this.statusCode == 0;
	}
	
	public int getStatusCode() {
		return this.statusCode;
	}
	
	public String getMessage() {
		return this.message;
	}
}
