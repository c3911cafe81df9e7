/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. A SOAP 1.1 envelope: what is sent (bodyOut) and what came back
 * (bodyIn).
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    /** The SOAP encoding namespace; kept for the callers, document/literal bodies do not use it. */
    public String enc = "http://schemas.xmlsoap.org/soap/encoding/";

    /** The request body element. */
    public Object bodyOut;

    /** The reply's first body element, or a SoapFault. */
    public Object bodyIn;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole envelope of bodyOut. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.setPrefix("xsi", XSI);
        // Unlike this stub, ksoap2 also writes a Header element before the Body, which is empty
        // unless headerOut is set. It also binds the prefixes v and i where this stub uses soap
        // and xsi.
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    /** Reads a whole reply envelope into bodyIn. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            // ksoap2 keeps the Header's elements in headerIn; this stub reads past them and keeps
            // nothing.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = parseBody(parser);
        }
    }

    /** Reads the body's first element, the parser standing on its start tag. */
    protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
