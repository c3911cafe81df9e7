/*
 * Builds the traveller's itinerary list. Online, it fetches the list and then fetches each
 * itinerary in turn to attach its segments, cancel flag and update time. Offline, it makes no
 * request and returns a result with only a status and the offline flag set.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

import java.util.Date;
import java.util.List;

/**
 * Task for getting the list of itineraries
 */
public abstract class GetItinerariesTask extends AbstractSoapTask<GetItinerariesTask.GetItinerariesTaskParams, Void, GetItinerariesTask.GetItinerariesTaskResult> {

    @Override
    protected GetItinerariesTask.GetItinerariesTaskResult doTask(GetItinerariesTask.GetItinerariesTaskParams params) throws Exception {
        return getItineraries(params.offlineMode);
    }

    public static final class GetItinerariesTaskParams {
        public final boolean offlineMode;
        public GetItinerariesTaskParams(boolean offlineMode) {
            this.offlineMode = offlineMode;
        }
    }

    /**
     * Returns null only when the list call itself returns null. A result with any other status
     * type comes back without the per-itinerary calls.
     */
    private GetItinerariesTask.GetItinerariesTaskResult getItineraries(boolean offlineMode) throws Exception {
        GetItinerariesTask.GetItinerariesTaskResult result = null;
        if (!offlineMode) {
            SOAPWebServicesManager soap = SOAPWebServicesManager.getInstance();

            //call web service getItineraries
            result = soap.getItineraries();
            // Details are fetched only when the list call reports the information status type;
            // other statuses are passed back as they are, with no lastUpdatedDate.
            if (result != null && result.getStatus().getStatusType() == ResponseStatus.STATUS_TYPE_INFORMATION) {
                String travellerId = result.travellerNameId;

                // One request per itinerary, made in turn on the background thread, so three
                // itineraries mean four calls in all. A null or non-information detail response
                // leaves that itinerary unchanged but keeps it in the list, while an exception
                // from any call ends the whole method.
                for (Itinerary it : result.itineraries) {
                    //call getItinerary for every itinerary
                    GetItineraryTask.GetItineraryTaskResult res = soap.getItinerary(travellerId, it.getBookingReference());
                    if (res != null && res.getStatus().getStatusType() == ResponseStatus.STATUS_TYPE_INFORMATION) {
                        // Stamped with the device clock when the response is handled, not with a
                        // server time.
                        res.lastUpdatedDate = new Date();

                        // Update booking reference on the segments
                        List<Segment> segments = res.segments;
                        // Each segment is tagged with the reference of the itinerary from the
                        // list, not with the detail response's own bookingReference field.
                        for (Segment seg : segments) {
                            seg.setItineraryBookingReference(it.getBookingReference());
                        }
                        it.setSegments(segments);
                        it.setLastUpdatedDate(res.lastUpdatedDate);
                        it.setCancelable(res.isCancelable);
                    }
                }
                // The list's timestamp is taken only after all detail calls have finished.
                result.lastUpdatedDate = new Date();
            }
        } else {
            // Offline results have no itineraries, traveller data or lastUpdatedDate; only the
            // status and offlineMode are set.
            result = new GetItinerariesTaskResult(new ResponseStatus(ResponseStatus.MAX_INFORMATION_STATUS_CODE));
        }
        if (result != null) {
            result.offlineMode = offlineMode;
        }
        return result;
    }

    public static final class GetItinerariesTaskResult extends Response {
        public String supportPhone;
        public String travellerName;
        public String travellerNameId;
        public String profileId;
        public List<Itinerary> itineraries;
        public Date lastUpdatedDate;
        public boolean offlineMode;

        /**
         * Leaves every data field null; this is the constructor used for the offline result.
         */
        public GetItinerariesTaskResult(ResponseStatus status) {
            super(status);
        }

        public GetItinerariesTaskResult(ResponseStatus status, String supportPhone, String travellerName,
                                        String travellerNameId, String profileId, List<Itinerary> itineraries) {
            super(status);
            // profileId is the one optional value; the other strings and the list must be present.
            if (supportPhone == null || travellerName == null || travellerNameId == null || itineraries == null) {
                throw new IllegalArgumentException();
            }
            this.supportPhone = supportPhone;
            this.travellerName = travellerName;
            this.travellerNameId = travellerNameId;
            this.profileId = profileId;
            this.itineraries = itineraries;
        }
    }
}
