/*
 * Describes how a booking deviates from policy, with a type that arrives as a raw string and the
 * options the user can pick from. getType turns that string into a DeviationType on first use and
 * caches it. isDeviated builds on getType. getSelectedDeviation finds the option currently marked
 * as selected.
 */
package com.dravavo.viaegencia.domain.booking;

import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;

import java.io.Serializable;

public class BookingDeviations implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum DeviationType {
        UNKNOWN,
        NONE,
        PRICE,
        FLIGHT,
        AGREEMENT
    }

    private String typeString;
    /**
     * Transient because it is only a cache of typeString: after deserialization it is null again
     * and is rebuilt by getType.
     */
    private transient DeviationType type;
    private String label;
    private String description;
    private String flightPriceViolation;
    private BookingDeviationOption[] options;

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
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

    public String getFlightPriceViolation() {
        return flightPriceViolation;
    }

    public void setFlightPriceViolation(String flightPriceViolation) {
        this.flightPriceViolation = flightPriceViolation;
    }

    public BookingDeviationOption[] getOptions() {
        return options;
    }

    public void setOptions(BookingDeviationOption[] options) {
        this.options = options;
    }

    /**
     * Converts typeString once, passing UNKNOWN as the fallback, and keeps the result; a later
     * setTypeString does not change the cached type.
     */
    public DeviationType getType() {
        if (type == null) {
            type = ConvertUtils.convert(DeviationType.class, typeString, DeviationType.UNKNOWN);
        }
        return type;
    }

    /**
     * Anything other than NONE counts as deviated, including UNKNOWN, so a missing or unrecognised
     * type string is treated as a deviation.
     */
    public boolean isDeviated() {
        return this.getType() != DeviationType.NONE;
    }

    /**
     * Returns the first option whose selected flag is set, or null when options is null, empty or
     * has none selected.
     */
    public BookingDeviationOption getSelectedDeviation() {
        if (options != null) {
            for (BookingDeviationOption option : options) {
                if (option.isSelected()) {
                    return option;
                }
            }
        }

        return null;
    }
}
