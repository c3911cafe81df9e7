/*
 * Request form of one extra info field, built by CREATOR from a BookingExtraInfo. The constructor
 * requires the object and its code. It then copies the input type, label, description, size limit
 * and required flag, inverts the enabled flag into disabled, and reduces the selected value to its
 * code.
 */
package com.dravavo.viaegencia.logic.ws.json.req;

import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfoValue;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Creator;

public class JsonRequestExtraInfoObj {

    public static final Creator<BookingExtraInfo, JsonRequestExtraInfoObj> CREATOR = new Creator<BookingExtraInfo, JsonRequestExtraInfoObj>() {

        @Override
        public JsonRequestExtraInfoObj create(final BookingExtraInfo obj) {
            return new JsonRequestExtraInfoObj(obj);
        }

    };

    @SuppressWarnings("unused")
    private String inputType;
    @SuppressWarnings("unused")
    private boolean disabled;
    @SuppressWarnings("unused")
    private boolean required;
    @SuppressWarnings("unused")
    private String label;
    @SuppressWarnings("unused")
    private String description;
    @SuppressWarnings("unused")
    private String type;
    @SuppressWarnings("unused")
    private int maxSize;
    @SuppressWarnings("unused")
    private String value;

    public JsonRequestExtraInfoObj(final BookingExtraInfo extraInfo) {
        super();
        ConvertUtils.checkRequired(extraInfo, "extraInfo");
        // The message says "type" because the code is stored in the type field below. A null code
        // throws "type is required".
        ConvertUtils.checkRequired(extraInfo.getCode(), "type");
        this.inputType = extraInfo.getTypeString();
        this.disabled = !extraInfo.isEnabled();
        this.required = extraInfo.isRequired();
        this.label = extraInfo.getLabel();
        this.description = extraInfo.getDescription();
        this.type = extraInfo.getCode();
        this.maxSize = extraInfo.getMaxSize();
        final BookingExtraInfoValue selValue = extraInfo.getSelectedValue();
        // Never null: no selection, or a selection without a code, both give the empty string.
        this.value = selValue == null || selValue.getCode() == null ? "" : selValue.getCode();
    }


}
