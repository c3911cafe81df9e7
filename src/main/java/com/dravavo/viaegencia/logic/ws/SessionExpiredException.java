/*
 * Checked exception that wraps a cause; SessionHandlingExecutor treats it as a signal to log in
 * again.
 */
package com.dravavo.viaegencia.logic.ws;

public class SessionExpiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionExpiredException(Throwable throwable) {
        super(throwable);
    }
}
