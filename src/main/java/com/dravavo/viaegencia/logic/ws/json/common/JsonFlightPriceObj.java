/*
 * JSON-side form of a flight price. CREATOR copies amount, currency, class codes, fare bases and
 * the agreement, price type and status codes from a BookingFlightPrice, and convert writes them
 * back into a new one. The description and the round trip and card fee flags are not taken from
 * the domain object. A price built here therefore converts back with a null description and both
 * flags false.
 */
package com.dravavo.viaegencia.logic.ws.json.common;

import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.Creator;

import java.text.ParseException;

public class JsonFlightPriceObj implements Convertable<BookingFlightPrice> {

    public static final Creator<BookingFlightPrice, JsonFlightPriceObj> CREATOR = new Creator<BookingFlightPrice, JsonFlightPriceObj>() {

        @Override
        public JsonFlightPriceObj create(final BookingFlightPrice obj) {
            return new JsonFlightPriceObj(obj);
        }
    };

    @SuppressWarnings("unused")
    private int amount;
    @SuppressWarnings("unused")
    private String currency;
    /**
     * The constructor assigns the arrays that the getters return as they are, without copying them
     * here.
     */
    @SuppressWarnings("unused")
    private String[] classCodes;
    @SuppressWarnings("unused")
    private String[] fareBasises;
    @SuppressWarnings("unused")
    private String agreementCode;
    @SuppressWarnings("unused")
    private String priceTypeCode;
    @SuppressWarnings("unused")
    private String statusCode;
    @SuppressWarnings("unused")
    private String description;
    @SuppressWarnings("unused")
    private Boolean roundTrip;
    @SuppressWarnings("unused")
    private Boolean creditCardFeeIncluded;


    public JsonFlightPriceObj(final BookingFlightPrice obj) {
        super();
        this.amount = obj.getAmount();
        this.currency = obj.getCurrency();
        this.classCodes = obj.getClassCodes();
        this.fareBasises = obj.getFareBasises();
        this.agreementCode = obj.getAgreementCode();
        this.priceTypeCode = obj.getPriceTypeCode();
        this.statusCode = obj.getStatusCode();
        // These three fields are set to null whatever the source holds. Within this class only
        // convert reads them.
        this.description = null;
        this.roundTrip = null;
        this.creditCardFeeIncluded = null;

    }

    @Override
    public BookingFlightPrice convert() throws ParseException {
        final BookingFlightPrice obj = new BookingFlightPrice();
        obj.setAmount(amount);
        obj.setCurrency(currency);
        obj.setClassCodes(classCodes);
        obj.setFareBasises(fareBasises);
        obj.setAgreementCode(agreementCode);
        obj.setPriceTypeCode(priceTypeCode);
        obj.setDescription(description);
        // A null Boolean becomes false: null gives false and TRUE gives true. An object built by
        // this constructor therefore always yields false for both flags.
        obj.setRoundTrip(ConvertUtils.convert(roundTrip, false));
        obj.setCreditCardFeeIncluded(ConvertUtils.convert(creditCardFeeIncluded, false));
        obj.setStatusCode(statusCode);
        return obj;
    }
}
