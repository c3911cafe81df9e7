/*
 * Data for booking a set of flights. The inherited constructor stores the token, the traveller,
 * the segments with their seats and the prices. This constructor adds the forms of identification
 * per direction, the policy violation reason, the travel policy flags per direction and the extra
 * info fields. Forms of identification, deviations and extra info are each optional and leave
 * their fields null when absent.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFormOfIdentifacationObj;

public class JsonRequestBooking extends JsonRequestBookingCommon {

    @SuppressWarnings("unused")
    private JsonFormOfIdentifacationObj outboundFOID;
    @SuppressWarnings("unused")
    private JsonFormOfIdentifacationObj inboundFOID;
    @SuppressWarnings("unused")
    private JsonFormOfIdentifacationObj roundtripFOID;
    @SuppressWarnings("unused")
    private JsonRequestPolicyViolationObj policyViolationReason;
    @SuppressWarnings("unused")
    private Boolean applyTravelPolicyOutbound;
    @SuppressWarnings("unused")
    private Boolean applyTravelPolicyInbound;
    @SuppressWarnings("unused")
    private JsonRequestExtraInfoObj[] extraInfoFields;

    public JsonRequestBooking(final String token, final String profileId,
            final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices,
            final Directional<BookingFormOfId> formsOfId, final BookingDeviations deviations,
            final BookingExtraInfo[] extraInfo, final Directional<Boolean> applyTravelPolicy) {
        // sendSeats is true here, so the segment objects are built with CREATOR_WITH_SEAT and
        // carry each segment's seat.
        super(token, profileId, segments, prices, true);
        // With no formsOfId, all three FOID fields stay null. Otherwise each direction is
        // converted on its own, and a missing one stays null.
        if (formsOfId != null) {
            this.outboundFOID = ConvertUtils.create(formsOfId.getDeparture(), JsonFormOfIdentifacationObj.CREATOR);
            this.inboundFOID = ConvertUtils.create(formsOfId.getReturn(), JsonFormOfIdentifacationObj.CREATOR);
            this.roundtripFOID = ConvertUtils.create(formsOfId.getRoundtrip(), JsonFormOfIdentifacationObj.CREATOR);
        }
        if (deviations != null) {
            this.policyViolationReason = new JsonRequestPolicyViolationObj(deviations);
        }
        // Unlike the other optional inputs, applyTravelPolicy has no null check, so callers must
        // always pass a Directional. Its departure and return values are kept as Booleans, so
        // either may be null.
        this.applyTravelPolicyOutbound = applyTravelPolicy.getDeparture();
        this.applyTravelPolicyInbound = applyTravelPolicy.getReturn();
        // Null entries in extraInfo are skipped before JsonRequestExtraInfoObj's constructor sees
        // them. An entry with a null code still throws "type is required".
        this.extraInfoFields = ConvertUtils.create(extraInfo, JsonRequestExtraInfoObj.CREATOR);
    }
}
