/*
 * JSON-side form of a traveller's form of identification. CREATOR copies type, number and text
 * from a BookingFormOfId into fields prefixed foid, and convert copies them back under the domain
 * names. The two sides differ only in field naming.
 */
package com.dravavo.viaegencia.logic.ws.json.common;

import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.Creator;

import java.text.ParseException;

public class JsonFormOfIdentifacationObj implements Convertable<BookingFormOfId> {

    public static final Creator<BookingFormOfId, JsonFormOfIdentifacationObj> CREATOR = new Creator<BookingFormOfId, JsonFormOfIdentifacationObj>() {

        @Override
        public JsonFormOfIdentifacationObj create(final BookingFormOfId obj) {
            return new JsonFormOfIdentifacationObj(obj);
        }
    };

    @SuppressWarnings("unused")
    private String foidType;
    @SuppressWarnings("unused")
    private String foidNumber;
    @SuppressWarnings("unused")
    private String foidText;

    public JsonFormOfIdentifacationObj(final BookingFormOfId obj) {
        super();
        this.foidType = obj.getType();
        this.foidNumber = obj.getNumber();
        this.foidText = obj.getText();
    }

    @Override
    public BookingFormOfId convert() throws ParseException {
        final BookingFormOfId obj = new BookingFormOfId();
        obj.setType(foidType);
        obj.setNumber(foidNumber);
        obj.setText(foidText);
        return obj;
    }
}
