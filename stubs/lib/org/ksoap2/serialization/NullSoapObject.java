/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. What SoapObject.safeGetProperty gives for a missing name.
 */
package org.ksoap2.serialization;

public class NullSoapObject {

    static final NullSoapObject INSTANCE = new NullSoapObject();
}
