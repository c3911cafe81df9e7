/*
 * Wraps one traveller object from a profile response and converts it into a new BookingTraveller
 * each time getTraveller is called.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.text.ParseException;

public class JsonResponseProfile {

    private JsonResponseTravellerObj traveller;

    public BookingTraveller getTraveller() throws ParseException {
        return ConvertUtils.convert(traveller);
    }

}
