/*
 * Signals that no network is available; because it is an IOException, any handler for I/O failures
 * catches it.
 */
package com.dravavo.viaegencia.logic.ws;

import java.io.IOException;

public class NetworkUnavailableException extends IOException {

    private static final long serialVersionUID = 7649761937226634454L;

    public NetworkUnavailableException() {
    }

    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
