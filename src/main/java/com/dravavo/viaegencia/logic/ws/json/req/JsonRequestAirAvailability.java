/*
 * Data for a flight availability search. The constructor checks that the token, profile id,
 * origin, destination and departure time are present. It then stores them, formatting the dates
 * through ConvertUtils and turning the sort options into strings. Return time, sort type and sort
 * direction may be null and stay null.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingFlightsSort;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.util.Date;

public class JsonRequestAirAvailability {

    @SuppressWarnings("unused")
    private final String token;
    @SuppressWarnings("unused")
    private final JsonRequestTravellerObj traveller;
    @SuppressWarnings("unused")
    private final String originCode;
    @SuppressWarnings("unused")
    private final String destinationCode;
    @SuppressWarnings("unused")
    private final String departureDateTime;
    @SuppressWarnings("unused")
    private final String returnDateTime;
    @SuppressWarnings("unused")
    private final boolean applyTravelPolicy;
    @SuppressWarnings("unused")
    private final String earliestDepartureDateTime;
    @SuppressWarnings("unused")
    private final String sortType;
    @SuppressWarnings("unused")
    private final String sortDirection;

    public JsonRequestAirAvailability(final String token, final String profileId, final String originCode,
            final String destinationCode, final Date departureDateTime, final Date returnDateTime,
            final boolean applyTravelPolicy, final BookingFlightsSort sortType, final Boolean descending) {
        super();
        // Assigned first and never changed. The field is final and the constructor has no
        // parameter for it, so it is always null.
        this.earliestDepartureDateTime = null;
        // These checks run in this order before any other field is set, so when several values are
        // missing only the first is reported. For example, a null token and a null origin give
        // "token is required".
        ConvertUtils.checkRequired(token, "token");
        ConvertUtils.checkRequired(profileId, "profileId");
        ConvertUtils.checkRequired(originCode, "originCode");
        ConvertUtils.checkRequired(destinationCode, "destinationCode");
        ConvertUtils.checkRequired(departureDateTime, "departureDateTime");
        this.token = token;
        this.traveller = new JsonRequestTravellerObj(profileId);
        this.originCode = originCode;
        this.destinationCode = destinationCode;
        this.departureDateTime = ConvertUtils.convert(departureDateTime);
        this.returnDateTime = ConvertUtils.convert(returnDateTime);
        this.applyTravelPolicy = applyTravelPolicy;
        this.sortType = getSortStr(sortType);
        // Three-way mapping: null leaves the direction unset, true gives "DESC" and false gives
        // "ASC".
        this.sortDirection = descending != null ? (descending ? "DESC" : "ASC") : null;
    }

    /**
     * Each listed constant maps to its own name as a string, so DEFAULT gives "DEFAULT", and so
     * on. A null sortType, or a value that no case matches, returns null.
     */
    private String getSortStr(final BookingFlightsSort sortType) {
        String result = null;
        if (sortType != null) {
            switch (sortType) {
                case DEFAULT:
                    result = "DEFAULT";
                    break;
                case DEPARTURE:
                    result = "DEPARTURE";
                    break;
                case DURATION:
                    result = "DURATION";
                    break;
                case PRICE:
                    result = "PRICE";
                    break;
            }
        }
        return result;
    }
}
