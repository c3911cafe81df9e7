/*
 * Holds one identification choice as type, number, display text and a default flag. All are plain
 * fields filled through setters, with no validation.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

/**
 * A form of identification the traveller can show at check-in. isDefault marks the one picked
 * when the traveller chooses none.
 */
public class BookingFormOfId implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String number;
    private String text;
    /**
     * Nothing here limits a list to one default option. A list may hold several flagged options or
     * none.
     */
    private boolean isDefault;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
