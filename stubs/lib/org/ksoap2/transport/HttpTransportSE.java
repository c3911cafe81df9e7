/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. Sends a SOAP 1.1 envelope by HTTP POST and reads the reply
 * into it.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    private HttpURLConnection connection;

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts envelope.bodyOut and parses the reply into envelope.bodyIn. A Fault in the reply is
     * thrown as SoapFault, an HTTP error without one as IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        // This call returns nothing, while ksoap2's call returns the reply's HTTP headers as a
        // list.
        envelope.bodyIn = null;
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        byte[] body = request.toByteArray();

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Only these headers and the caller's are sent; ksoap2's transport also sends its own
        // User-Agent and asks for gzip replies.
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();

        int status = connection.getResponseCode();
        boolean ok = status >= 200 && status < 300;
        InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        try {
            XmlPullParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.parse(parser);
        } catch (XmlPullParserException e) {
            if (ok) {
                throw e;
            }
            throw new IOException("HTTP " + status, e);
        } finally {
            in.close();
        }
        if (envelope.bodyIn instanceof SoapFault) {
            throw (SoapFault) envelope.bodyIn;
        }
        if (!ok) {
            throw new IOException("HTTP " + status);
        }
    }

    /** Closes the connection of the last call. */
    public void reset() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
