/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. A reply element holding only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text, never null. */
    @Override
    public String toString() {
        return value;
    }
}
