/*
 * Runs a web-service task with the stored user session, first logging in again with the saved
 * credentials if the session is invalid, and retrying once after a SessionExpiredException.
 * Sessions returned by login are saved before use.
 */
package com.dravavo.viaegencia.logic.ws;

import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;

import java.io.IOException;
import java.text.ParseException;

public class SessionHandlingExecutor {

    public static <T> T executeSecured(SessionHandlingTask<T> task) throws Exception {
        // Remains null when no user is logged in or no valid session is obtained.
        T result = null;
        UserSession userSession = UserPreferences.getSession();
        if (userSession.isLoggedIn()) {
            if (!userSession.isSessionValid()) {
                userSession = updateUserSession(userSession);
            }
            if (userSession.isSessionValid()) {
                try {
                    result = task.execute(userSession);
                } catch (SessionExpiredException e) {
                    // The expired token is cleared and saved before re-login; if the retried task
                    // expires again, that exception propagates.
                    userSession.setToken(null);
                    UserPreferences.saveSession(userSession);
                    userSession = updateUserSession(userSession);
                    if (userSession.isSessionValid()) {
                        result = task.execute(userSession);
                    }
                }
            }
        }
        return result;
    }

    private static UserSession updateUserSession(UserSession userSession) throws IOException,
            ParseException, SessionExpiredException {
        try {
            userSession = WsRequests.login(userSession.getUserName(), userSession.getPassword(), VIADravavoApplication.getLanguage());
            UserPreferences.saveSession(userSession);
            return userSession;
        } catch (WsProtocolException e) {
            // API errors from login are rethrown as SessionExpiredException, while HTTP and other
            // protocol errors propagate unchanged.
            if (e.isApiError()) {
                throw new SessionExpiredException(e);
            } else {
                throw e;
            }
        }
    }

    public interface SessionHandlingTask<T> {
        public T execute(UserSession userSession) throws Exception;
    }
}
