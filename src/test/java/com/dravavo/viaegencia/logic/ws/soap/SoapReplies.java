/*
 * Talks to the local test server over plain HttpURLConnection. start logs in through the JSON
 * login call and keeps the token. call builds a SOAP request envelope with that token and returns
 * the reply text. result parses that text with a ksoap2 envelope and a KXml parser. Both static
 * fields are set by start and read by call, so start must run first in each test.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.logic.ws.tasks.GetItineraryTask;
import com.google.gson.JsonParser;

import org.kxml2.io.KXmlParser;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** Test helper: the stand-in server's SOAP replies as text, and read as the app's SOAP client reads them. */
public final class SoapReplies {

    /**
     * Set by start and read by call; a new start replaces both the server and the token.
     */
    private static StandInServer sServer;
    private static String sToken;

    private SoapReplies() {
    }

    /** A fresh server, Anna logged in to it. */
    public static void start() throws Exception {
        sServer = Host.startServer();
        sToken = JsonParser.parseString(post(sServer.jsonBase() + "/rest/post/json/login",
                "{\"userName\":\"anna.berg@example.com\",\"password\":\"Reise2024\",\"languageCode\":\"en\"}"))
                .getAsJsonObject().get("token").getAsString();
    }

    /** The reply envelope to an operation with the given child values (name, value, ...), the token added. */
    public static String call(String operation, String... values) throws Exception {
        // The operation's xmlns has no prefix, so its children, written without a prefix, fall in
        // the same namespace.
        final StringBuilder b = new StringBuilder("<soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV + "\"><soap:Body><")
                .append(operation).append(" xmlns=\"").append("http://www.travel-schemas.example/Schemas/Itinerary\">");
        // values are read as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when the last name has no value.
        for (int i = 0; i < values.length; i += 2) {
            b.append('<').append(values[i]).append('>').append(values[i + 1]).append("</").append(values[i]).append('>');
        }
        // The token and the language come after the caller's values, inside the operation element.
        b.append("<token>").append(sToken).append("</token><Language>en</Language></").append(operation).append("></soap:Body></soap:Envelope>");
        return post(sServer.soapUrl(), b.toString());
    }

    /** What getResponse() hands the parser for a reply envelope. */
    public static SoapObject result(String envelope) throws Exception {
        final SoapSerializationEnvelope soap = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        final KXmlParser parser = new KXmlParser();
        // Namespace processing lets the envelope recognise the soap-prefixed Envelope and Body
        // elements.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(envelope));
        soap.parse(parser);
        // The cast assumes the reply body holds an object rather than a primitive.
        return (SoapObject) soap.getResponse();
    }

    /** A GetItinerary reply as the app reads it for Anna. */
    public static GetItineraryTask.GetItineraryTaskResult itinerary(String envelope) throws Exception {
        // A string of six capital letters or digits is taken as a booking reference and fetched;
        // any other string is parsed as an envelope already in hand.
        return SOAPObjectsParser.parseGetItineraryTaskResult(result(envelope.matches("[A-Z0-9]{6}") ? call("GetItinerary", "PNRNO", envelope) : envelope),
                "BERG/ANNA MS");
    }

    private static String post(String url, String body) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The SOAP endpoint ends in .asmx and gets an XML content type, and every other request is
        // sent as JSON.
        c.setRequestProperty("Content-Type", url.endsWith(".asmx") ? "text/xml; charset=utf-8" : "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Error statuses are read from the error stream, so the server's error body is returned
        // instead of an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
