/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from the app's calls:
 * only the members the app uses. Writes the request SoapObject tree as a document/literal body
 * (<Op xmlns="ns"> with unprefixed children, as .NET services take it) and reads the reply into
 * SoapObject / SoapPrimitive trees.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style; the body is always written that way. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The content of the reply's first body element: null when it is empty, its only child, or a
     * Vector of all its children.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        int count = response.getPropertyCount();
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return response.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < count; i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject op = (SoapObject) bodyOut;
        writer.setPrefix("", op.getNamespace());
        writer.startTag(op.getNamespace(), op.getName());
        writeProperties(writer, op, op.getNamespace());
        writer.endTag(op.getNamespace(), op.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject object, String ns) throws IOException {
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            String name = info.getName().trim();
            Object value = object.getProperty(i);
            // No xsi:type attribute is ever written here; ksoap2 adds one to each value unless
            // implicitTypes is set.
            writer.startTag(ns, name);
            if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value, ns);
            } else if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(value.toString());
            }
            writer.endTag(ns, name);
        }
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean fault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
        Object element = readElement(parser);
        if (!fault) {
            return element;
        }
        SoapObject f = element instanceof SoapObject ? (SoapObject) element : new SoapObject(ENV, "Fault");
        // Only faultcode and faultstring survive; ksoap2's SoapFault also keeps faultactor and
        // detail.
        return new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        if (object.getPropertyCount() == 0 && text.length() > 0) {
            return new SoapPrimitive(text.toString());
        }
        return object;
    }

    private static String text(SoapObject object, String name) {
        Object value = object.safeGetProperty(name);
        return value instanceof SoapPrimitive ? value.toString() : "";
    }
}
