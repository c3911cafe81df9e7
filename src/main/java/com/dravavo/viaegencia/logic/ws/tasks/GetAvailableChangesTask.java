/*
 * Fetches the segments one booking, given by its reference and tatoo value, can be changed to,
 * starting from a given date. The list comes back in the result as AvailableChangeSegment objects,
 * the type ChangeItinerarySegmentTask takes.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

import java.util.Date;
import java.util.List;

/**
 * Task for getting an itinerary's available segments.
 *
 */
public abstract class GetAvailableChangesTask extends AbstractSoapTask<GetAvailableChangesTask.GetAvailableChangesTaskParams, Void, GetAvailableChangesTask.GetAvailableChangesTaskResult> {

    @Override
    protected GetAvailableChangesTaskResult doTask(GetAvailableChangesTaskParams params) throws Exception {
        return SOAPWebServicesManager.getInstance().getAvailableChanges(params.pnrno, params.tatoo, params.fromDate);
    }

    public static final class GetAvailableChangesTaskParams {
        public final String pnrno;
        public final String tatoo;
        public final Date fromDate;

        public GetAvailableChangesTaskParams(String pnrno, String tatoo, Date fromDate) {
            // Every field is required. The Date is kept by reference, so later changes to that
            // same Date object show up here.
            if (pnrno == null || tatoo == null || fromDate == null) {
                throw new NullPointerException();
            }
            this.pnrno = pnrno;
            this.tatoo = tatoo;
            this.fromDate = fromDate;
        }
    }

    public static final class GetAvailableChangesTaskResult extends Response {

        public final List<AvailableChangeSegment> changeSegments;

        public GetAvailableChangesTaskResult(ResponseStatus status, List<AvailableChangeSegment> changeSegments) {
            super(status);
            // The list may be empty but never null, so callers can loop over it directly.
            if (changeSegments == null) {
                throw new NullPointerException();
            }
            this.changeSegments = changeSegments;
        }
    }
}
