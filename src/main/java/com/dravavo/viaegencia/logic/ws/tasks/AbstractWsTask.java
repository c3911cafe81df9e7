/*
 * Turns web-service failures into user feedback on top of ErrorHandlingTask. A
 * SessionExpiredException broadcasts a logout event, a WsProtocolException shows its own message
 * as a toast, and any other error falls through to the inherited network or generic toast.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.WsProtocolException;

/**
 * Abstract task for processing HTTP and SOAP requests
 *
 * @param <P>
 */
public abstract class AbstractWsTask<P> extends ErrorHandlingTask<P> {

    public AbstractWsTask(P parent) {
        super(parent);
    }

    public AbstractWsTask(P parent, boolean useDbHelper) {
        super(parent, useDbHelper);
    }

    @Override
    protected void onError(P parent, Throwable error) {
        // The session check comes first, so an error that is both kinds takes the logout path.
        if (error instanceof SessionExpiredException) {
            // session expired event
            EventsBus.send(Events.LOGOUT_USER);
        } else if (error instanceof WsProtocolException) {
            toast(error.getMessage());
        } else {
            super.onError(parent, error);
        }
    }
}
