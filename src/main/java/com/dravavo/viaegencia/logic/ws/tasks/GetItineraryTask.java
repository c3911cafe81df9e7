/*
 * Fetches one itinerary's details for a user and booking reference. In offline mode it skips the
 * request and returns a bare result with an information status, and either way the result records
 * which mode produced it.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.UserProfile;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

import java.util.Date;
import java.util.List;

/**
 * Task for getting an itinerary
 */
public abstract class GetItineraryTask extends AbstractSoapTask<GetItineraryTask.GetItineraryTaskParams, Void, GetItineraryTask.GetItineraryTaskResult> {

    @Override
    protected GetItineraryTaskResult doTask(GetItineraryTaskParams params) throws Exception {
        GetItineraryTaskResult result;
        if (!params.offlineMode) {
            result = SOAPWebServicesManager.getInstance().getItinerary(params.user.getTravellerNameId(),
                    params.itinerary.getBookingReference());
            // Stamped with the device time once the response is back; offline results keep a null
            // lastUpdatedDate.
            result.lastUpdatedDate = new Date();
        } else {
            // The offline result has no segments, booking reference or timestamp, and isCancelable
            // is false.
            result = new GetItineraryTaskResult(new ResponseStatus(ResponseStatus.MAX_INFORMATION_STATUS_CODE));
        }
        result.offlineMode = params.offlineMode;
        return result;
    }

    public static final class GetItineraryTaskParams {
        public final Itinerary itinerary;
        public final UserProfile user;
        public final boolean offlineMode;

        /**
         * Itinerary and user profile
         * @param itinerary
         * @param user
         * @param offlineMode
         */
        public GetItineraryTaskParams(Itinerary itinerary, UserProfile user, boolean offlineMode) {
            // Itinerary and user are required even offline, where doTask reads neither of them.
            if (itinerary == null || user == null) {
                throw new IllegalArgumentException();
            }
            this.itinerary = itinerary;
            this.user = user;
            this.offlineMode = offlineMode;
        }
    }

    public static final class GetItineraryTaskResult extends Response {
        public boolean isCancelable;
        public String bookingReference;
        public List<Segment> segments;

        public Date lastUpdatedDate;
        public boolean offlineMode;

        /**
         * Leaves segments and bookingReference null and isCancelable false; this is the
         * constructor used for the offline result.
         */
        public GetItineraryTaskResult(ResponseStatus status) {
            super(status);
        }

        public GetItineraryTaskResult(ResponseStatus status, boolean isCancelable, String bookingReference,
                                      List<Segment> segments) {
            super(status);
            // segments may be empty but not null, which lets GetItinerariesTask loop over it
            // without a null check.
            if (bookingReference == null || segments == null) {
                throw new IllegalArgumentException();
            }
            this.isCancelable = isCancelable;
            this.bookingReference = bookingReference;
            this.segments = segments;
        }
    }
}
