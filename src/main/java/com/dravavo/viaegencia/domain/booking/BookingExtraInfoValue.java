/*
 * Holds one code and value pair. Besides the empty constructor and the setters, a copy constructor
 * duplicates both strings into a new instance.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

/**
 * A value of an extra info field: code is what is sent back, value is what is shown.
 */
public class BookingExtraInfoValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String value;

    public BookingExtraInfoValue() {
    }

    /**
     * Copy constructor: the new object can be edited without touching the original.
     */
    public BookingExtraInfoValue(BookingExtraInfoValue other) {
        // Both fields are immutable strings, so copying the references keeps the two objects
        // independent. other must not be null.
        this.code = other.code;
        this.value = other.value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
