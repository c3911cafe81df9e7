/*
 * Carries one fare agreement line as four strings: sequence number, line number, type and code.
 * Each has a getter and a setter, and no values are checked.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

/**
 * A fare agreement line as the flight search returns it; sent back unchanged with the price
 * request.
 */
public class BookingAgreement implements Serializable {
    /**
     * A fixed version id, so a serialized agreement still reads back after unrelated code changes,
     * as long as the four fields stay.
     */
    private static final long serialVersionUID = 1L;

    private String seqNo;
    private String lineNo;
    private String type;
    private String code;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
