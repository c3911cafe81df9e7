/*
 * JSON-side copy of a booking agreement with four string fields. CREATOR builds it from a
 * BookingAgreement by copying seqNo, lineNo, type and code. convert copies the same four back into
 * a new BookingAgreement, so a round trip keeps every field.
 */
package com.dravavo.viaegencia.logic.ws.json.common;

import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.Creator;

import java.text.ParseException;

public class JsonBookingAgreementObj implements Convertable<BookingAgreement> {

    public static final Creator<BookingAgreement, JsonBookingAgreementObj> CREATOR = new Creator<BookingAgreement, JsonBookingAgreementObj>() {

        @Override
        public JsonBookingAgreementObj create(final BookingAgreement obj) {
            return new JsonBookingAgreementObj(obj);
        }
    };

    @SuppressWarnings("unused")
    private String seqNo;
    @SuppressWarnings("unused")
    private String lineNo;
    @SuppressWarnings("unused")
    private String type;
    @SuppressWarnings("unused")
    private String code;

    public JsonBookingAgreementObj(final BookingAgreement obj) {
        super();
        this.seqNo = obj.getSeqNo();
        this.lineNo = obj.getLineNo();
        this.type = obj.getType();
        this.code = obj.getCode();
    }

    @Override
    public BookingAgreement convert() throws ParseException {
        final BookingAgreement obj = new BookingAgreement();
        obj.setSeqNo(seqNo);
        obj.setLineNo(lineNo);
        obj.setType(type);
        obj.setCode(code);
        return obj;
    }
}
