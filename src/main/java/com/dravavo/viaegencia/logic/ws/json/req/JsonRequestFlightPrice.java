/*
 * Gathers the inputs for a flight price request into final fields. The token and profile id are
 * stored directly, while the domain segments, agreements and price are turned into their JSON
 * object forms through ConvertUtils.create with each target type's CREATOR. Outbound segments come
 * from the departure side of the Directional and inbound ones from its return side. All required
 * checks run before any field is set.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.common.JsonBookingAgreementObj;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightPriceObj;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;

public class JsonRequestFlightPrice {
	private final String token;
	private final JsonRequestTravellerObj traveller;
	private final JsonFlightSegmentObj[] outboundFlightSegments;
	private final JsonFlightSegmentObj[] inboundFlightSegments;
	private final JsonBookingAgreementObj[] agreements;
	private final String ccBin;
	private final JsonFlightPriceObj flightPrice;
	private final Integer maxAmount;
	
	public JsonRequestFlightPrice(final String token, final String profileId,
			final Directional<BookingFlightSegment[]> flightSegmentsDirs,
			final BookingAgreement[] agreements, final String ccBin,
			final BookingFlightPrice flightPrice) {
		ConvertUtils.checkRequired(token, "token");
		ConvertUtils.checkRequired(profileId, "profileId");
		// The container is checked before getDeparture is called on it, since calling that on null
		// would throw a NullPointerException first.
		ConvertUtils.checkRequired(flightSegmentsDirs, "segments");
		final BookingFlightSegment[] flightSegments = flightSegmentsDirs.getDeparture();
		ConvertUtils.checkRequired(flightSegments, "outboundFlightSegments");
		
		this.token = token;
		this.traveller = new JsonRequestTravellerObj(profileId);
		this.outboundFlightSegments = ConvertUtils.create(flightSegments, JsonFlightSegmentObj.CREATOR);
		// Only the departure side is required; the return side, agreements, ccBin and flightPrice
		// are passed on without a required check.
		this.inboundFlightSegments = ConvertUtils.create(flightSegmentsDirs.getReturn(), JsonFlightSegmentObj.CREATOR);
		this.agreements = ConvertUtils.create(agreements, JsonBookingAgreementObj.CREATOR);
		this.ccBin = ccBin;
		this.flightPrice = ConvertUtils.create(flightPrice, JsonFlightPriceObj.CREATOR);
		this.maxAmount = null;
	}
}
