package com.dravavo.viaegencia.logic.ws.json;

import java.text.ParseException;

/**
 * This class provides serializing and deserializing values between client and server.
 * 
 * In order to mitigate 'boilerplate code', Java generics are heavily used: classes called JsonXXX and
 * BookingXXX are defined, where JsonXXX doesn't have a reference to BookingXXX, but implements
 * Convertable<BookingXXX>: this is used to call BookingXXX convert method is needed.
 * 
 * Most utility methods are provided into ConvertUtils class.
 */
public interface Convertable<T> {

    /**
     * Builds the domain object from this object's fields. ParseException is raised when a date
     * string does not match the shared formatter's pattern.
     */
    public T convert() throws ParseException;
}
