/*
 * Describes one extra booking field, free text or a choice from values, with its validation
 * settings and the user's answer. The answer is edited in two stages: initTemporaryValue starts an
 * edit from the current selection, setTemporaryValue changes the draft, isValueChanged compares
 * draft and selection, and applyTemporaryValue commits it. setSelectedValue(String) runs the draft
 * and commit steps in one call.
 */
package com.dravavo.viaegencia.domain.booking;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.io.Serializable;

public class BookingExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        UNKNOWN,
        TEXT,
        SELECT
    }

    private String code;
    private String label;
    private String description;
    private boolean isRequired;
    private boolean isEnabled;
    private String invalidCharacters;
    private int maxSize;
    private BookingExtraInfoValue[] values;
    private String typeString;
    /**
     * Derived from typeString by getType and cached.
     */
    private Type type;

    /**
     * The committed answer; temporaryValue below is the draft being edited and is null when no
     * edit is open.
     */
    private BookingExtraInfoValue selectedValue;
    private BookingExtraInfoValue temporaryValue;

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getInvalidCharacters() {
        return invalidCharacters;
    }

    public void setInvalidCharacters(String invalidCharacters) {
        this.invalidCharacters = invalidCharacters;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public BookingExtraInfoValue[] getValues() {
        return values;
    }

    public void setValues(BookingExtraInfoValue[] values) {
        this.values = values;
    }

    public Type getType() {
        if (type == null) {
            type = ConvertUtils.convert(Type.class, typeString, Type.UNKNOWN);
        }
        return type;
    }

    public BookingExtraInfoValue getTemporaryValue() {
        return temporaryValue;
    }

    public void setTemporaryValue(BookingExtraInfoValue value) {
        temporaryValue = value;
    }

    /**
     * A null or empty string clears the draft. Otherwise the existing draft object is reused when
     * present and both its code and its value are set to the same string.
     */
    public void setTemporaryValue(String value) {
        if (value == null || value.length() == 0) {
            temporaryValue = null;
        } else {
            if (temporaryValue == null) {
                temporaryValue = new BookingExtraInfoValue();
            }

            temporaryValue.setCode(value);
            temporaryValue.setValue(value);
        }
    }

    /**
     * The draft is a new object built from selectedValue, so edits through
     * setTemporaryValue(String) change the draft and never the committed selection; with no
     * selection the draft starts as null.
     */
    public void initTemporaryValue() {
        temporaryValue = (selectedValue == null) ? null : new BookingExtraInfoValue(selectedValue);
    }

    /**
     * Commits the draft, possibly null, and closes the edit by clearing temporaryValue.
     */
    public void applyTemporaryValue() {
        selectedValue = temporaryValue;
        temporaryValue = null;
    }

    /**
     * Only codes are compared, not the displayed values. Same reference, including both null,
     * gives false; exactly one null gives true. For example, a draft with code "A" and a selection
     * with code "A" are unchanged even as different objects, while codes null and "A" are changed.
     */
    public boolean isValueChanged() {
        boolean result;
        if (temporaryValue == selectedValue) {
            result = false;
        } else if (temporaryValue == null || selectedValue == null) {
            result = true;
        } else {
            String tmpCode = temporaryValue.getCode();
            String selectedCode = selectedValue.getCode();
            if (tmpCode == null) {
                result = (selectedCode != null);
            } else {
                result = !tmpCode.equals(selectedCode);
            }
        }
        return result;
    }

    public BookingExtraInfoValue getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(BookingExtraInfoValue value) {
        selectedValue = value;
    }

    /**
     * A null or empty string clears the selection. Any pending draft is also consumed, because
     * applyTemporaryValue clears temporaryValue.
     */
    public void setSelectedValue(String value) {
        setTemporaryValue(value);
        applyTemporaryValue();
    }

    /**
     * True only for a selection whose code is non-null and has at least one character.
     */
    public boolean hasValidSelectedValue() {
        return selectedValue != null && selectedValue.getCode() != null && selectedValue.getCode().length() > 0;
    }
}
