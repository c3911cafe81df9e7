package com.dravavo.viaegencia.logic.ws.json;

/**
 * This class provides serializing and deserializing values between client and server.
 * 
 * In order to mitigate 'boilerplate code', Java generics are heavily used: classes called JsonXXX and
 * BookingXXX are defined, where JsonXXX doesn't have a reference to BookingXXX, but implements
 * Creator<BookingXXX,JsonXXX> and Convertable<BookingXXX>: the former is used to construct a JsonXXX
 * starting from BookingXXX, the latter to call BookingXXX convert method is needed.
 * 
 * Most utility methods are provided into ConvertUtils class.
 */
public interface Creator<IN, OUT> {

    /**
     * ConvertUtils.create never passes null here. Returning null makes the array variant drop that
     * element.
     */
    public OUT create(final IN obj);

}
