/*
 * Keeps one value for each of the three trip directions: departure, return and round trip. Callers
 * can use the named getters and setters or pass a Direction to get and set, which select the same
 * three fields. A null Direction makes get and set throw NullPointerException.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

public class Directional<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 2541892600402328955L;

    public static enum Direction {
        DEPARTURE, RETURN, ROUNDTRIP
    }

    private T departure;
    /**
     * Backs getReturn and setReturn.
     */
    private T returnObj;
    private T roundtrip;

    public Directional() {
    }

    public Directional(T departure, T returnObj, T roundtrip) {
        this.departure = departure;
        this.returnObj = returnObj;
        this.roundtrip = roundtrip;
    }

    public T getDeparture() {
        return departure;
    }

    public void setDeparture(T departure) {
        this.departure = departure;
    }

    public T getReturn() {
        return returnObj;
    }

    public void setReturn(T returnObj) {
        this.returnObj = returnObj;
    }

    public T getRoundtrip() {
        return roundtrip;
    }

    public void setRoundtrip(T roundtrip) {
        this.roundtrip = roundtrip;
    }

    /**
     * A switch on a null enum would throw anyway; the explicit check fails before any work.
     */
    public T get(Direction direction) {
        if (direction == null) {
            throw new NullPointerException();
        }

        T result;
        switch (direction) {
            case DEPARTURE:
                result = departure;
                break;
            case RETURN:
                result = returnObj;
                break;
            case ROUNDTRIP:
                result = roundtrip;
                break;
            // Not reached for the three current constants; it only gives result a value on every
            // path.
            default:
                result = null;
        }

        return result;
    }

    public void set(Direction direction, T value) {
        if (direction == null) {
            throw new NullPointerException();
        }

        // Each current constant has a case, so each call writes exactly one field; a constant
        // without a case here would leave all three fields as they were.
        switch (direction) {
            case DEPARTURE:
                departure = value;
                break;
            case RETURN:
                returnObj = value;
                break;
            case ROUNDTRIP:
                roundtrip = value;
                break;
        }
    }
}
