package com.dravavo.viaegencia.logic.ws.json.resp;

/**
 * Reply to /password, which changes the user's password. Same shape as the /credentials reply:
 * {"statusCode": int, "message": text}.
 */
public class JsonResponsePassword extends JsonResponseCredentials {
}
