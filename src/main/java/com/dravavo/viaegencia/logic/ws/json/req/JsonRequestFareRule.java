/*
 * Data for requesting the fare rules of one flight price and its segments. The constructor
 * requires the token, profile id, price, segments and outbound segments, then converts them with
 * ConvertUtils.create. Inbound segments may be null and stay null.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightPriceObj;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;

public class JsonRequestFareRule {

    @SuppressWarnings("unused")
    private final String token;
    @SuppressWarnings("unused")
    private final JsonRequestTravellerObj traveller;
    @SuppressWarnings("unused")
    private final JsonFlightPriceObj flightPrice;
    @SuppressWarnings("unused")
    private final JsonFlightSegmentObj[] outboundFlightSegments;
    @SuppressWarnings("unused")
    private final JsonFlightSegmentObj[] inboundFlightSegments;

    public JsonRequestFareRule(final String token, final String profileId, final BookingFlightPrice flightPrice,
            final Directional<BookingFlightSegment[]> segments) {
        super();
        ConvertUtils.checkRequired(token, "token");
        ConvertUtils.checkRequired(profileId, "profileId");
        ConvertUtils.checkRequired(flightPrice, "flightPrice");
        ConvertUtils.checkRequired(segments, "segments");
        // segments is checked for null before getDeparture is read, so each missing input is
        // reported under its own name.
        ConvertUtils.checkRequired(segments.getDeparture(), "outboundFlightSegments");
        this.token = token;
        this.traveller = new JsonRequestTravellerObj(profileId);
        this.flightPrice = ConvertUtils.create(flightPrice, JsonFlightPriceObj.CREATOR);
        // Uses CREATOR, not CREATOR_WITH_SEAT, so no seat is sent for any segment in this request.
        this.outboundFlightSegments = ConvertUtils.create(segments.getDeparture(), JsonFlightSegmentObj.CREATOR);
        this.inboundFlightSegments = ConvertUtils.create(segments.getReturn(), JsonFlightSegmentObj.CREATOR);
    }

}
