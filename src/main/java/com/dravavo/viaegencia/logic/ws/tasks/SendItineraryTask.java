/*
 * Sends an itinerary to an email address through the SOAP services manager, naming the itinerary
 * only by its booking reference. The result carries just a status.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

/**
 * Task for sending an itinerary
 *
 */
public abstract class SendItineraryTask extends AbstractSoapTask<SendItineraryTask.SendItineraryTaskParams, Void, SendItineraryTask.SendItineraryTaskResult> {

    @Override
    protected SendItineraryTaskResult doTask(SendItineraryTaskParams params) throws Exception {
        // Only the booking reference is taken from the Itinerary object; its segments and other
        // fields are not passed on.
        return SOAPWebServicesManager.getInstance().sendItinerary(params.itinerary.getBookingReference(), params.email);
    }

    public static final class SendItineraryTaskParams {
        public final Itinerary itinerary;
        public final String email;

        public SendItineraryTaskParams(Itinerary itinerary, String email) {
            // Both values are required; a null one throws NullPointerException when the params are
            // built, before the task runs.
            if (itinerary == null || email == null) {
                throw new NullPointerException();
            }
            this.itinerary = itinerary;
            this.email = email;
        }
    }

    public static final class SendItineraryTaskResult extends Response {

        public SendItineraryTaskResult(ResponseStatus status) {
            super(status);
        }
    }
}
