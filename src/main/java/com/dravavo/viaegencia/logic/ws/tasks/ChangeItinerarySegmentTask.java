/*
 * Asks the SOAP services manager to replace one segment of a booking with a chosen
 * AvailableChangeSegment. The booking is named by its reference and the tatoo value, and the
 * result carries only a status.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

/**
 * Task for changing an itinerary's segment.
 *
 */
public abstract class ChangeItinerarySegmentTask extends AbstractSoapTask<ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskParams, Void, ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult> {

    @Override
    protected ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult doTask(
            ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskParams params) throws Exception {
        return SOAPWebServicesManager.getInstance().changeItinerarySegment(params.pnrno, params.tatoo, params.segment);
    }

    public static final class ChangeItinerarySegmentTaskParams {
        public final String pnrno;
        public final String tatoo;
        public final AvailableChangeSegment segment;

        public ChangeItinerarySegmentTaskParams(String pnrno, String tatoo, AvailableChangeSegment segment) {
            // All three values are required; a missing one throws before any request exists, so
            // doTask can dereference them without checks.
            if (pnrno == null || tatoo == null || segment == null) {
                throw new NullPointerException();
            }
            this.pnrno = pnrno;
            this.tatoo = tatoo;
            this.segment = segment;
        }
    }

    /**
     * Holds no data beyond the status, so callers judge the outcome from the inherited status
     * alone.
     */
    public static final class ChangeItinerarySegmentTaskResult extends Response {

        public ChangeItinerarySegmentTaskResult(ResponseStatus status) {
            super(status);
        }
    }
}
