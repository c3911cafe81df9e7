/*
 * Describes one choice in a list of policy deviation reasons. It holds the code, label, value and
 * custom flag given by the server, plus the traveller's selection state and typed text. Each is a
 * plain field with a getter and a setter.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

/**
 * One reason the traveller can give for booking outside the travel policy. A custom option lets
 * the traveller type the reason; selected and customValue are set on the device only.
 */
public class BookingDeviationOption implements Serializable {
    /**
     * A fixed version id, so serialized options read back across builds while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String label;
    private String value;
    private boolean isCustom;

    /**
     * Starts as false and null on a new instance and changes only through the setters below.
     */
    private boolean isSelected;
    private String customValue;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }
}
