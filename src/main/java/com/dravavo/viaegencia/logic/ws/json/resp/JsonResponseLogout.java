package com.dravavo.viaegencia.logic.ws.json.resp;

/**
 * Reply to /logout, which ends the session on the server. Same shape as the /credentials reply:
 * {"statusCode": int, "message": text}.
 */
public class JsonResponseLogout extends JsonResponseCredentials {
}
