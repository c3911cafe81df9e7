/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. A holder that SoapObject.getPropertyInfo fills.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;

    public String getName() {
        return name;
    }
}
