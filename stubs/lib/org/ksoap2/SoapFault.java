/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. A SOAP Fault sent back by the server.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultcode, String faultstring) {
        // ksoap2's SoapFault keeps faultcode and faultstring as public fields and gives only the
        // faultstring as its message; here both live only in the message.
        super(faultcode + ": " + faultstring);
    }
}
