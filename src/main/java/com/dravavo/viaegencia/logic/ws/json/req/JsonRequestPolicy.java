/*
 * Adds per-direction travel policy flags, read from the departure and return sides of
 * applyTravelPolicy, to the common booking request built by the superclass.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.Directional;

public class JsonRequestPolicy extends JsonRequestBookingCommon {
	private Boolean applyTravelPolicyOutbound;
	private Boolean applyTravelPolicyInbound;
	
	public JsonRequestPolicy(final String token, final String profileId,
			final Directional<BookingFlightSegment[]> segments,
			final Directional<BookingFlightPrice> prices,
			final Directional<Boolean> applyTravelPolicy) {
		super(token, profileId, segments, prices, false);
		
		// applyTravelPolicy has no required check, so it must be non-null or this line throws a
		// NullPointerException.
		this.applyTravelPolicyOutbound = applyTravelPolicy.getDeparture();
		this.applyTravelPolicyInbound = applyTravelPolicy.getReturn();
	}
}
