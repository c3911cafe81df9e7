/*
 * Shared data of booking-style requests: the token, the traveller, the outbound and inbound
 * segments and three price slots. The constructor validates the required inputs. It then turns
 * each domain array or price into its JSON counterpart through ConvertUtils.create, choosing the
 * segment creator by sendSeats. Inbound segments and all prices are optional and stay null when
 * absent.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightPriceObj;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;

public class JsonRequestBookingCommon {

    @SuppressWarnings("unused")
    private String token;
    @SuppressWarnings("unused")
    private JsonRequestTravellerObj traveller;
    @SuppressWarnings("unused")
    private JsonFlightSegmentObj[] outboundFlightSegments;
    @SuppressWarnings("unused")
    private JsonFlightSegmentObj[] inboundFlightSegments;
    @SuppressWarnings("unused")
    private JsonFlightPriceObj outboundFlightPrice;
    @SuppressWarnings("unused")
    private JsonFlightPriceObj inboundFlightPrice;
    @SuppressWarnings("unused")
    private JsonFlightPriceObj roundtripFlightPrice;

    public JsonRequestBookingCommon(final String token, final String profileId,
            final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices,
            final boolean sendSeats) {
        super();
        ConvertUtils.checkRequired(token, "token");
        ConvertUtils.checkRequired(profileId, "profileId");
        // segments is checked before getDeparture is called on it. A null Directional therefore
        // reports "segments is required" instead of failing on the call.
        ConvertUtils.checkRequired(segments, "segments");
        // Only the outbound array must be non-null. An empty array passes this check, but create
        // then returns null for it, leaving outboundFlightSegments null.
        ConvertUtils.checkRequired(segments.getDeparture(), "outboundFlightSegments");
        this.token = token;
        this.traveller = new JsonRequestTravellerObj(profileId);
        this.outboundFlightSegments =
                ConvertUtils.create(segments.getDeparture(), sendSeats ? JsonFlightSegmentObj.CREATOR_WITH_SEAT
                        : JsonFlightSegmentObj.CREATOR);
        this.inboundFlightSegments =
                ConvertUtils.create(segments.getReturn(), sendSeats ? JsonFlightSegmentObj.CREATOR_WITH_SEAT
                        : JsonFlightSegmentObj.CREATOR);
        // Without prices, all three price fields stay null. With prices, departure, return and
        // roundtrip are each converted independently, so any subset may be set.
        if (prices != null) {
            this.outboundFlightPrice = ConvertUtils.create(prices.getDeparture(), JsonFlightPriceObj.CREATOR);
            this.inboundFlightPrice = ConvertUtils.create(prices.getReturn(), JsonFlightPriceObj.CREATOR);
            this.roundtripFlightPrice = ConvertUtils.create(prices.getRoundtrip(), JsonFlightPriceObj.CREATOR);
        }
    }
}
