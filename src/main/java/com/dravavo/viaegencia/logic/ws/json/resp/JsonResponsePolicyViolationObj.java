/*
 * Maps a policy-violation JSON object onto a BookingDeviations domain object. The nested option
 * objects are turned into BookingDeviationOption items through ConvertUtils. The class has no
 * setters, so its fields are filled from outside, and convert copies them across one to one.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingDeviationOption;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;

import java.text.ParseException;

public class JsonResponsePolicyViolationObj implements Convertable<BookingDeviations> {

    private String type, label, description, flightPriceViolation;
    private JsonResponsePolicyViolationOptionObj[] options;

    @Override
    public BookingDeviations convert() throws ParseException {
        final BookingDeviations deviations = new BookingDeviations();
        deviations.setTypeString(type);
        deviations.setLabel(label);
        deviations.setDescription(description);
        deviations.setFlightPriceViolation(flightPriceViolation);
        // Each option's convert result fills the options array, so this step can throw
        // ParseException.
        deviations.setOptions(ConvertUtils.convert(options));
        return deviations;
    }

    public static class JsonResponsePolicyViolationOptionObj implements Convertable<BookingDeviationOption> {

        private String code, label, value;

        @Override
        public BookingDeviationOption convert() throws ParseException {
            final BookingDeviationOption option = new BookingDeviationOption();

            option.setCode(code);
            option.setLabel(label);
            option.setValue(value);
            // Only the exact code "999" marks an option as custom. Calling equals on the literal
            // keeps a null code from throwing and leaves that option not custom.
            option.setCustom("999".equals(code));

            return option;
        }

    }

}
