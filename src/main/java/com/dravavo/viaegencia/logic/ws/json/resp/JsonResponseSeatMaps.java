/*
 * Wraps an array of seat-map objects and converts all of them through ConvertUtils each time
 * getSeatMaps is called.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.text.ParseException;

public class JsonResponseSeatMaps {

    private JsonResponseSeatMapObj[] seatMaps;

    public BookingSeatMap[] getSeatMaps() throws ParseException {
        return ConvertUtils.convert(seatMaps);
    }

}
