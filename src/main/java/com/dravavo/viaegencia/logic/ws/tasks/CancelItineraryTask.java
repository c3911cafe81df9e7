/*
 * Cancels an itinerary by its booking reference through the SOAP services manager. Callers build a
 * params object, which rejects a null reference at once, and get back a response that carries only
 * a status.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

/**
 * Task for cancelling an itinerary.
 *
 */
public abstract class CancelItineraryTask extends AbstractSoapTask<CancelItineraryTask.CancelItineraryTaskParams, Void, CancelItineraryTask.CancelItineraryTaskResult> {

    @Override
    protected CancelItineraryTask.CancelItineraryTaskResult doTask(
            CancelItineraryTask.CancelItineraryTaskParams params) throws Exception {
        // The manager's result is returned as it is; no status check is made here.
        return SOAPWebServicesManager.getInstance().cancelItinerary(params.pnrno);
    }

    public static final class CancelItineraryTaskParams {
        public final String pnrno;

        /**
         * Booking reference
         *
         * @param pnrno bookingReference
         */
        public CancelItineraryTaskParams(String pnrno) {
            // Fails when the params are built rather than inside the background request.
            if (pnrno == null) {
                throw new NullPointerException();
            }
            this.pnrno = pnrno;
        }
    }

    public static final class CancelItineraryTaskResult extends Response {

        public CancelItineraryTaskResult(ResponseStatus status) {
            super(status);
        }
    }
}
